/*
 * ViewPager that catches IllegalArgumentException thrown during touch interception, logs it and
 * declines to intercept, so the child keeps the event.
 */
package com.draleto.framcor.view.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.draleto.framcor.view.photoview.log.Logger;
import com.draleto.framcor.view.photoview.log.LoggerDefault;

/**
 * 放 PhotoView 的 ViewPager：多指缩放时 ViewPager 拦截触摸可能抛出 IllegalArgumentException
 * （pointerIndex out of range），这里吞掉它，不拦截这次事件。
 */
public class HackyViewPager extends ViewPager {

	private static final Logger LOG = new LoggerDefault();

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			LOG.w("HackyViewPager", "multi-touch intercept", e);
			// Returning false leaves the event with the child view, and the pager does not start
			// paging on it.
			return false;
		}
	}
}
