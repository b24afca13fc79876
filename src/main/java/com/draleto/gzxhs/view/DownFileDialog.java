/*
 * A download progress box: the caller sets a title, message and total size, then reports bytes
 * received through setCurrentSize, which updates the size text, bar and percentage. The setters
 * use views found in onCreate, so they only work after the dialog has been shown. Back can be
 * blocked through the constructor flag, and every dismiss notifies an optional IDialogDimiss.
 */
package com.draleto.gzxhs.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.uitl.Util_File;

/**
 * 下载文件自定义进度等待框 
 */
public class DownFileDialog extends Dialog {
	/** 标题 **/
	private TextView tvTitle;
	/** 下载内容提示 **/
	private TextView tvMessage;
	/** 下载进度 **/
	private ProgressBar progress;
	/** 下载进度百分比 **/
	private TextView tvUpdateProgress;
	/** 已下载文件大小 **/
	private TextView tvCurrentSize;
	/** 文件总大小 **/
	private TextView tvTotalSize;
	/** 文件总大小 **/
	private long totalSize=0;
	private boolean allowCancle=true;
	public DownFileDialog(Context context) {
		super(context);
		allowCancle=true;
	}

	public DownFileDialog(Context context, boolean _allowCancle) {
		super(context);
		allowCancle=_allowCancle;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_update_window);
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		tvMessage=(TextView)findViewById(R.id.tvContent);
		progress=(ProgressBar)findViewById(R.id.progress);
		tvUpdateProgress=(TextView)findViewById(R.id.tvUpdateProgress);
		tvCurrentSize=(TextView)findViewById(R.id.tvCurrentSize);
		tvTotalSize=(TextView)findViewById(R.id.tvTotalSize);
		setCanceledOnTouchOutside(false);
	}
	/**
	 * 设置标题
	 * @param _title
	 */
	public void setTitle(String _title){
		tvTitle.setText(_title);
	}
	/**
	 * 设置下载内容提示
	 * @param msg
	 */
	public void setMessage(String msg){
		tvMessage.setText(msg);
	}
	/**
	 * 设置文件总大小
	 * @param _totalSize
	 */
	public void setTotalSize(long _totalSize){
		totalSize=_totalSize;
		tvTotalSize.setText(Util_File.FormetFileSize(_totalSize));
	}
	/**
	 * 设置已下载文件大小
	 * @param _currentSize
	 */
	public void setCurrentSize(long _currentSize){
		tvCurrentSize.setText(Util_File.FormetFileSize(_currentSize));
		// Multiplying as long before dividing keeps large sizes from overflowing; 512 of 2048
		// gives 51200/2048 = 25, shown as 25%. totalSize must first be set to a nonzero value, or
		// the division throws.
		int p=(int)(_currentSize*100/totalSize);
		progress.setProgress(p);
		tvUpdateProgress.setText(String.valueOf(p)+"%");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the default back handling that would cancel
		// the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && !allowCancle)
			return false;

		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void dismiss() {
		super.dismiss();
		// Runs after the window is removed, on every dismiss, including one made through cancel.
		if(dialogDimiss!=null)
		dialogDimiss.dimissed();
	}
	
	public interface IDialogDimiss{
		void dimissed();
	}
	private IDialogDimiss dialogDimiss;

	public void setDialogDimiss(IDialogDimiss _dialogDimiss) {
		dialogDimiss = _dialogDimiss;
	}
}
