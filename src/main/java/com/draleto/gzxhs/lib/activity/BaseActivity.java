/*
 * Base for plain activities. It keeps the activity as mContext and dims the screen to the night
 * brightness when the saved person settings select night mode. It also offers helpers for short
 * toasts, a reused progress dialog, and a check for free space on external storage.
 */
package com.draleto.gzxhs.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.OperateType;
import com.draleto.gzxhs.lib.uitl.BrightnessUtil;
import com.draleto.gzxhs.view.MyProgressDialog;

import java.io.File;

public class BaseActivity extends Activity {
	public Context mContext;
	protected MyProgressDialog waitingDialog = null;
	private  BrightnessUtil util  = new BrightnessUtil();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Requires MyApplication.onCreate to have run, since getApplication returns null before
		// that. A null night-pattern value leaves the brightness unchanged.
		if(MyApplication.getApplication().getPersonSet().getNightPattern()!=null&&MyApplication.getApplication().getPersonSet().getNightPattern().equals(OperateType.nightPattern))util.setScreenBrightness(this, OperateType.NIGHT);
	}

	public void showToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The dialog is created once and reused. An empty message falls back to the default loading
	 * text, and message must not be null.
	 */
	public void initWaitDialog(String message) {
		if (waitingDialog == null) {
			waitingDialog = MyProgressDialog.createDialog(this);
		}
		if (message.equalsIgnoreCase(""))
			waitingDialog.setMessage("正在加载中...");
		else
			waitingDialog.setMessage(message);
	}

	public boolean haseAvailableStore() {
		boolean bool = false;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "请插入SD卡，没有SD卡无法拍照多张照片后上传。",
					Toast.LENGTH_SHORT).show();
		} else {
			File path = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(path.getPath());
			long nBlockSize = statfs.getBlockSize();
			float nAvailaBlock = statfs.getAvailableBlocks();
			// Free space in MB. For example, 4096-byte blocks with 1000 available gives 4,096,000
			// bytes, about 3.9 MB. That is below 5, so the method shows a toast and returns false.
			float nSdDisplaySize = nBlockSize * nAvailaBlock / 1024F / 1024F;

			if (nSdDisplaySize < 5)
				Toast.makeText(this, "SD卡空间不足10MB，请删除多余文件或提供足够空间的SD卡。",
						Toast.LENGTH_SHORT).show();
			else
				bool = true;
		}
		return bool;
	}
}
