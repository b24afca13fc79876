/*
 * Callback base whose package-private post methods are called from worker threads and post each
 * callback to the main looper. The detailed overloads forward to the simpler ones, so subclasses
 * can override at either level.
 */
package com.draleto.framcor.util.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

/**
 * 请求结果回调，都在主线程执行。子类按需覆盖：onSuccess(int, Header[], String) 默认转到
 * onSuccess(String)，onFailure(Throwable, String) 默认转到 onFailure(Throwable)；
 * onProgress 报告上传（RequestParams.setHandler 设置的回调）或下载的进度。
 */
public class AsyncHttpResponseHandler {

	/**
	 * Built on the main looper whatever thread creates the object, so every callback runs on the
	 * main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void onSuccess(int statusCode, Header[] headers, String content) {
		onSuccess(content);
	}

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error) {
	}

	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	/**
	 * @param totalSize 总字节数，未知时为 -1
	 * @param currentSize 已传字节数
	 * @param speed 平均速度，字节/秒
	 */
	public void onProgress(long totalSize, long currentSize, long speed) {
	}

	void post(Runnable r) {
		handler.post(r);
	}

	/**
	 * The arguments are final so the Runnable can carry them from the worker thread to the main
	 * thread.
	 */
	void postSuccess(final int statusCode, final Header[] headers, final String content) {
		post(new Runnable() {
			public void run() {
				onSuccess(statusCode, headers, content);
			}
		});
	}

	void postFailure(final Throwable error, final String content) {
		post(new Runnable() {
			public void run() {
				onFailure(error, content);
			}
		});
	}

	void postProgress(final long totalSize, final long currentSize, final long speed) {
		post(new Runnable() {
			public void run() {
				onProgress(totalSize, currentSize, speed);
			}
		});
	}
}
