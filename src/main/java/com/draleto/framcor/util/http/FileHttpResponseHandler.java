/*
 * Download callback that holds the target path and a volatile stop flag, which the worker's copy
 * loop checks between chunks. Its success post calls onSuccess(byte[]) with an empty array instead
 * of the text overload.
 */
package com.draleto.framcor.util.http;

/**
 * 下载到文件的回调：AsyncHttpClient.download 把内容写入构造时给的路径，过程中回调 onProgress，
 * 完成后回调 onSuccess(byte[])（内容已在文件里，参数为空数组），出错回调 onFailure(Throwable)。
 * setInterrupt(true) 停止下载：删除未下完的文件，不再回调。
 */
public class FileHttpResponseHandler extends AsyncHttpResponseHandler {

	final String filePath;
	/**
	 * volatile so that a flag set on the main thread is seen by the download thread.
	 */
	private volatile boolean interrupt;

	public FileHttpResponseHandler(String filePath) {
		this.filePath = filePath;
	}

	public void onSuccess(byte[] binaryData) {
	}

	public void setInterrupt(boolean interrupt) {
		this.interrupt = interrupt;
	}

	boolean isInterrupt() {
		return interrupt;
	}

	/**
	 * Hides none of the parent's methods; it only adds a no-argument success post used by
	 * download.
	 */
	void postSuccess() {
		post(new Runnable() {
			public void run() {
				onSuccess(new byte[0]);
			}
		});
	}
}
