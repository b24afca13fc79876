/*
 * Installs one process-wide handler for uncaught exceptions. It logs the crash with the package
 * name and the thread name, then passes the exception to the default handler that was in place
 * before init. The same instance is shared through getInstance.
 */
package com.draleto.gzxhs.lib;

import android.content.Context;
import android.util.Log;

/**
 * 全局未捕获异常处理：记下崩溃日志后交回原来的处理器（系统默认会结束进程）
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static final CrashHandler instance = new CrashHandler();
	/**
	 * The handler that init replaced. It is null when none was set, and then the crash is only
	 * logged.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	private String packageName;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		packageName = context.getPackageName();
		// 再次初始化时不能把自己当作原来的处理器，否则崩溃时会无限递归
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, packageName + " crashed in thread " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
