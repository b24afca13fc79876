/*
 * Forces every startScroll to use mDuration, which is 1000 ms unless changed, so a page change
 * takes the same time whatever its distance.
 */
package com.draleto.gzxhs.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的Scroller：通过反射替换ViewPager的mScroller后，每次翻页都用mDuration毫秒完成。
 */
public class FixedSpeedScroller extends Scroller {

	private int mDuration = 1000;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// Without this override, the four-argument form would use Scroller's default duration.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// 忽略ViewPager按距离算出的时长
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	/**
	 * Affects only scrolls started after the call.
	 */
	public void setmDuration(int duration) {
		mDuration = duration;
	}
}
