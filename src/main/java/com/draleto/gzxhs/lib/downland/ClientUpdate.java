/*
 * Shows an update prompt and, on confirmation, hands the APK download to a FileDownland whose
 * success callback installs the downloaded file through ApkUtil and whose error callback shows a
 * toast. The constructor wires these callbacks once, and each beginUpdate call builds a fresh
 * dialog. The cancle flag reaches both the prompt and the download. When it is false there is no
 * cancel button, and a missing network or a dismissed download dialog finishes the hosting
 * Activity, so the Context must then be an Activity.
 */
package com.draleto.gzxhs.lib.downland;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.appupgrade.ApkUtil;

import java.io.File;

public class ClientUpdate {

	private Context mContext;
	/**
	 * Created once in the constructor and reused by every beginUpdate call, so the install and
	 * toast callbacks set there apply to each download.
	 */
	private FileDownland downupdate;

	public ClientUpdate(Context c) {
		this.mContext = c;
		downupdate = new FileDownland(mContext);
		downupdate.setDownState(new FileDownland.IDownState() {
			
			@Override
			public void success(String filePath) {
				File apkFile=new File(filePath);
				ApkUtil apkUtil=new ApkUtil(mContext);
				apkUtil.install(apkFile);
			}
			
			@Override
			public void error(String error) {
				Toast.makeText(mContext, "更新出错啦", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Shortcut that makes the update optional by passing true for cancle.
	 */
	public void beginUpdate(final String downpath, final String version,
			final String updateContent){
		beginUpdate(downpath, version, updateContent,true);
	}
	
	public void beginUpdate(final String downpath, final String version,
			final String updateContent,final boolean cancle){
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes the search key so it does nothing to the dialog; every
				// other key falls through to default handling.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
		// Back presses cannot dismiss the prompt, so it only closes through its buttons.
		dialog.setCancelable(false);
		dialog.setMessage("V" + version + "更新内容：\n" + updateContent);
		dialog.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// The network is checked at click time, when the user confirms. For a forced
				// update (cancle false) with no network, the click thread sleeps one second after
				// the toast and then finishes the Activity.
				if (TANetWorkUtil.getAPNType(mContext).equals(TANetWorkUtil.netType.noneNet)) {
					Toast.makeText(mContext, "没有网络连接，无法下载更新 ！",
							Toast.LENGTH_SHORT).show();
					if (!cancle) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Activity act = (Activity) mContext;
						act.finish();
					}
				} else {
					// The file name joins the prefix, the client name and the version: client
					// "abc" and version "2.1" give gzxhs_abc_2.1.apk. The download dialog repeats
					// the update notes.
					downupdate.beginDown(downpath, "gzxhs_"+MyApplication.getApplication().getClientName()+"_"+version+".apk", "正在下载更新", "V" + version + "更新内容：\n" + updateContent, cancle);
				}
			}
		});
		// Only an optional update gets a cancel button, and its null listener just closes the
		// dialog.
		if (cancle) {
			dialog.setTitle("提示");
			dialog.setNegativeButton("取消", null);
		} else {
			dialog.setTitle("提示：必须更新");
		}
		dialog.show();
	}
	
}
