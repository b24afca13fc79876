/*
 * A ViewPager with a swapped-in scroller that sets page-change speed, plus an edge hand-off: the
 * parent may intercept once a swipe pushes past the first or last page, or once the drag is mostly
 * vertical.
 */
package com.draleto.gzxhs.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import java.lang.reflect.Field;

public class ClumnViewPager extends ViewPager {
	private float mLastMotionX;
	private float mLastMotionY;

	private float yDistance;
	private float xDistance;
	private FixedSpeedScroller mScroller;

	private int checkingDrag = 1;

	public ClumnViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			// 通过反射替换 ViewPager 的滚动器以控制翻页速度
			mScroller = new FixedSpeedScroller(context,
					new AccelerateInterpolator());
			Field mField;
			// Reaches ViewPager's private mScroller field; if it cannot be found or set, the error
			// is printed and the default scroller stays in use.
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller.setmDuration(1000);
			mField.set(this, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch event lowers the duration from the constructor's 1000 to 100, so page
		// changes after any touch use the short value.
		mScroller.setmDuration(100);
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = 0.0f;
			yDistance = 0.0f;
			getParent().requestDisallowInterceptTouchEvent(true);
			checkingDrag = 1;
			mLastMotionX = x;
			mLastMotionY = y;

			break;
		case MotionEvent.ACTION_MOVE:

			if (checkingDrag == 1) {

				xDistance += Math.abs(x - mLastMotionX);
				yDistance += Math.abs(y - mLastMotionY);
				if (xDistance > yDistance + 5) {// 左右滑动时

					if (x - mLastMotionX > 2) {// 向右滑动时
						if (getCurrentItem() == 0) {

							checkingDrag = 0;

							getParent().requestDisallowInterceptTouchEvent(
									false);

						}
					}
					if (x - mLastMotionX < -2) {
						if (getCurrentItem() == getAdapter().getCount() - 1) {

							checkingDrag = 0;
							getParent().requestDisallowInterceptTouchEvent(
									false);

						}
					}
				} else if (yDistance > xDistance + 5) { // 上下滑动时,置拦截请求属性为false
					getParent().requestDisallowInterceptTouchEvent(false);

				}

			}

			break;
		default:
			break;

		}

		return super.dispatchTouchEvent(ev);
	}

}
