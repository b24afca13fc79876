/*
 * Moves HTTP results onto the main thread. The send methods may run on any thread; each posts a
 * message whose payload is an Object array. The main-looper Handler unpacks that array and calls
 * onSuccess, onFailure or onProgress. Subclasses override these callbacks, which do nothing by
 * default, and the two-argument onFailure falls back to the one-argument form.
 */
package com.draleto.gzxhs.lib.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.http.Header;

/**
 * HttpClient的回调：解析后的数据、失败与上传进度都转到主线程再交给onSuccess/onFailure/onProgress
 */
public class DataResponseHandler {
	private static final int SUCCESS_MESSAGE = 0;
	private static final int FAILURE_MESSAGE = 1;
	private static final int PROGRESS_MESSAGE = 2;

	/**
	 * Bound to the main looper when the object is created, so callbacks run on the UI thread
	 * whichever thread posted the message.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Object[] objs = (Object[]) msg.obj;
			switch (msg.what) {
			case SUCCESS_MESSAGE:
				onSuccess(objs[0]);
				break;
			case FAILURE_MESSAGE:
				onFailure((Throwable) objs[0], (String) objs[1]);
				break;
			case PROGRESS_MESSAGE:
				onProgress((Long) objs[0], (Long) objs[1], (Long) objs[2]);
				break;
			}
		}
	};

	/** 成功，obj为BaseJsonData中的data */
	public void onSuccess(Object obj) {
	}

	public void onFailure(Throwable error) {
	}

	/** 失败，content为服务器返回的内容或错误信息 */
	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	/** 上传进度 */
	public void onProgress(long totalSize, long currentSize, long speed) {
	}

	public void sendSuccessObjMessage(int statusCode, Header[] headers, Object data) {
		handler.sendMessage(handler.obtainMessage(SUCCESS_MESSAGE, new Object[] { data }));
	}

	public void sendFailureMessage(Throwable error, String content) {
		handler.sendMessage(handler.obtainMessage(FAILURE_MESSAGE, new Object[] { error, content }));
	}

	public void handleProgressMessage(long totalSize, long currentSize, long speed) {
		// The long arguments are boxed into Long here, matching the casts in handleMessage.
		handler.sendMessage(handler.obtainMessage(PROGRESS_MESSAGE, new Object[] { totalSize, currentSize, speed }));
	}
}
