/*
 * Downloads a file into a directory on external storage and reports each stage to an Android
 * Handler as a Message whose what is one of the four status constants. download first resolves the
 * destination and sends SDCARD_FAIL or DOWNLOAD_FAIL with a text obj if storage is absent or the
 * directory cannot be made. It then starts the transfer with a FileHttpResponseHandler that posts
 * DownProgress objects, the error message, or the saved file's absolute path. That response
 * handler is kept in a field so stopDownFille can interrupt the running download.
 */
package com.draleto.gzxhs.lib.http;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.draleto.framcor.util.http.AsyncHttpClient;
import com.draleto.framcor.util.http.FileHttpResponseHandler;
import com.draleto.gzxhs.lib.MyApplication;

import java.io.File;

public class HttpDownload {
	private Handler downHandler;
	private FileHttpResponseHandler responseHandle;
	/**
	 * Each HttpDownload owns its own client, separate from the clients held by HttpClient.
	 */
	private AsyncHttpClient syncHttpClient = new AsyncHttpClient();
	private String filePath;
	//下载成功
	public static final int DOWNLOAD_SUCCESS = 1;
	//下载中
	public static final int DOWNLOAD_PROGRESS= 0;
	//下载失败
	public static final int DOWNLOAD_FAIL= -1;
	//未发现sdcard，无法下载
	public static final int SDCARD_FAIL= -2;
	//下载进度
	public class DownProgress {
		private long currentSize;
		private long totalSize;
		private long speed;
		
		public DownProgress(long cSize,long tSize,long speed){
			this.currentSize = cSize;
			this.totalSize = tSize;
			this.speed = speed;
		}
		
		public long getCurrentSize() {
			return currentSize;
		}

		public void setCurrentSize(long currentSize) {
			this.currentSize = currentSize;
		}

		public long getTotalSize() {
			return totalSize;
		}

		public void setTotalSize(long totalSize) {
			this.totalSize = totalSize;
		}

		public long getSpeed() {
			return speed;
		}

		public void setSpeed(long speed) {
			this.speed = speed;
		}
		
	}
	
	public HttpDownload(Handler mHandle){
		this.downHandler = mHandle;
	}

	/**
	 * The target is the storage path plus MyApplication.mDownloadPath plus separator plus
	 * fileName; with storage "/sdcard", a download path "/d" and name "a.apk" this yields
	 * "/sdcard/d/a.apk".
	 */
	public void download(String fileUrl,String fileName){
		File destFile = null;
		try{
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				File destDir = new File(Environment.getExternalStorageDirectory().getPath()+MyApplication.mDownloadPath);
				// An existing directory is reused; otherwise mkdirs creates it together with any
				// missing parents.
				if(destDir.exists()||destDir.mkdirs()){
					destFile = new File(destDir.getPath()+File.separator+fileName);
				}else{
					Message msg = new Message();
					msg.what = DOWNLOAD_FAIL;
					msg.obj = "无法创建下载目录!";
					downHandler.sendMessage(msg);
				}
			}else{
				Message msg = new Message();
				msg.what = SDCARD_FAIL;
				msg.obj = "没有SDCARD,无法下载文件!";
				downHandler.sendMessage(msg);
			}
		}catch(Exception e){
			Message msg = new Message();
			msg.what = DOWNLOAD_FAIL;
			msg.obj = e.getMessage();
			downHandler.sendMessage(msg);
		}
		
		// A null destFile means a failure message has already been sent above, so nothing more is
		// sent here.
		if(destFile!=null){
			// Stored on the instance because onSuccess reads it; a later download call on the same
			// object replaces it.
			filePath = destFile.getAbsolutePath();
			try{
				responseHandle = new FileHttpResponseHandler(filePath){
					@Override
					public void onProgress(long totalSize, long currentSize,long speed) {
						super.onProgress(totalSize, currentSize, speed);
						// The constructor takes current before total, the reverse of this
						// callback's parameter order.
						DownProgress obj = new DownProgress(currentSize,totalSize,speed);
				        Message msg = new Message();
						msg.what = DOWNLOAD_PROGRESS;
						msg.obj = obj;
						downHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						Message msg = new Message();
						msg.what = DOWNLOAD_FAIL;
						msg.obj = error.getMessage();
						downHandler.sendMessage(msg);
						
					}

					@Override
					public void onSuccess(byte[] binaryData) {
						super.onSuccess(binaryData);
						Message msg = new Message();
						msg.what = DOWNLOAD_SUCCESS;
						msg.obj = filePath;
						downHandler.sendMessage(msg);
					}
					
				};
				syncHttpClient.download(fileUrl, responseHandle);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 停止下载
	 */
	public void stopDownFille(){
		// Only valid after download has created responseHandle; before that the field is null.
		responseHandle.setInterrupt(true);
	}
}
