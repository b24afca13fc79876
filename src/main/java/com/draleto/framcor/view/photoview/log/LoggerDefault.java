/*
 * Implements Logger by passing each call straight to android.util.Log with the same tag, message
 * and throwable, and returns Log's int result unchanged. Each of the five levels, v, d, i, w and
 * e, has a plain form and a throwable form.
 */
package com.draleto.framcor.view.photoview.log;

import android.util.Log;

/**
 * 直接转给 android.util.Log 的 Logger
 */
public class LoggerDefault implements Logger {

    /**
     * The result is whatever Log returns, so callers see the same value as a direct Log call.
     */
    public int v(String tag, String msg) {
        return Log.v(tag, msg);
    }

    public int v(String tag, String msg, Throwable tr) {
        return Log.v(tag, msg, tr);
    }

    public int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public int d(String tag, String msg, Throwable tr) {
        return Log.d(tag, msg, tr);
    }

    public int i(String tag, String msg) {
        return Log.i(tag, msg);
    }

    public int i(String tag, String msg, Throwable tr) {
        return Log.i(tag, msg, tr);
    }

    public int w(String tag, String msg) {
        return Log.w(tag, msg);
    }

    public int w(String tag, String msg, Throwable tr) {
        return Log.w(tag, msg, tr);
    }

    public int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    public int e(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }
}
