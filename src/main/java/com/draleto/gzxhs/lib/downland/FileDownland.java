/*
 * Runs an HttpDownload and mirrors its progress in a DownFileDialog, with results arriving as
 * Handler messages. Message 0 carries a DownProgress whose sizes update the dialog. Message 1
 * carries a file path for the IDownState success callback, -1 an error text for error, and -2 a
 * text shown as a toast; each of these three dismisses the dialog. beginDown must run before any
 * message arrives, because the handler uses the dialog that beginDown creates.
 */
package com.draleto.gzxhs.lib.downland;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.draleto.gzxhs.lib.http.HttpDownload;
import com.draleto.gzxhs.view.DownFileDialog;

public class FileDownland {

	private DownFileDialog downDialog;
	private Context context;
	private HttpDownload httpDownland;
	private IDownState downstate;
	
	/**
	 * Built with the looper of the thread that constructs this object and handed to HttpDownload
	 * in the constructor, so messages are handled on that thread.
	 */
	private Handler downlandHandler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				HttpDownload.DownProgress progress=(HttpDownload.DownProgress) msg.obj;
				downDialog.setTotalSize(progress.getTotalSize());
				downDialog.setCurrentSize(progress.getCurrentSize());
				break;
			}
			case -1:
				// A missing callback is skipped, but the dialog is still dismissed.
				if(downstate!=null)
				downstate.error((String) msg.obj);
				downDialog.dismiss();
				break;
			case 1:
				if(downstate!=null)
                downstate.success((String) msg.obj);
				downDialog.dismiss();
				break;
			case -2:
				Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();
				downDialog.dismiss();
			}
		}
	};
	
	public FileDownland(Context c){
		this.context=c;
		httpDownland=new HttpDownload(downlandHandler);
	}
	
	public void setDownState(IDownState ds){
		this.downstate=ds;
	}
	
	public DownFileDialog getDownDialog() {
		return downDialog;
	}
	
	public void beginDown(String downpath, final String fileName, String title, String message){
		beginDown(downpath, fileName, title, message, true);
	}
	
	/**
	 * Each call replaces downDialog. Dismissing it stops the download and, for a forced update
	 * (cancle false), also finishes the Activity that the Context must then be.
	 */
	public void beginDown(String downpath, final String fileName, String title, String message, final boolean cancle){
		downDialog = new DownFileDialog(context, cancle);
		downDialog.setDialogDimiss(new DownFileDialog.IDialogDimiss() {
			@Override
			public void dimissed() {
				if(httpDownland!=null)
				httpDownland.stopDownFille();
				if (!cancle) {
					Activity act = (Activity) context;
					act.finish();
				}
			}
		});
		httpDownland.download(downpath, fileName);
		downDialog.show();
		downDialog.setTitle(title);
		downDialog.setMessage(message);
	}
	
/**
 * Result callbacks, called from the handler with the downloaded file path or an error message.
 */
public static interface IDownState{
	public void success(String filePath);
	public void error(String error);
}
	
	
}
