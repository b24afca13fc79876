/*
 * A ViewPager that keeps touch gestures to itself until a horizontal swipe pushes past its first
 * or last page, then lets the parent take over. Reaching past the last page also calls the
 * OnLastTouchListener, at most once per gesture.
 */
package com.draleto.gzxhs.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager {
	private float mLastMotionX;
	private float mLastMotionY;
	private float yDistance;
	private float xDistance;
	private int checkingDrag = 1;

	public ChildViewPager(Context context) {
		super(context);

	}

	public ChildViewPager(Context context, AttributeSet attrs) {

		super(context, attrs);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = 0.0f;
			yDistance = 0.0f;
			// Each gesture starts with the parent barred from intercepting, so a parent scroller
			// cannot take the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			checkingDrag = 1;
			mLastMotionX = x;
			mLastMotionY = y;

			break;
		case MotionEvent.ACTION_MOVE:

			// checkingDrag is reset to 1 on each ACTION_DOWN and set to 0 once the gesture is handed
			// to the parent, so the check runs at most until that hand-off.
			if (checkingDrag == 1) {

				// mLastMotionX/Y stay at the down point, so each move adds its offset from there:
				// after a down at x=100, moves to x=110 then x=120 add 10 and 20, giving 30.
				xDistance += Math.abs(x - mLastMotionX);
				yDistance += Math.abs(y - mLastMotionY);
				// Horizontal travel must exceed vertical by more than 5 pixels before any edge
				// check runs.
				if (xDistance > yDistance + 5) {// 左右滑动时
					if (x - mLastMotionX > 2) {// 向右滑动时
						if (getCurrentItem() == 0) {

							checkingDrag = 0;
							getParent().requestDisallowInterceptTouchEvent(false);

						}
					}
					if (x - mLastMotionX < -2) {
						if (getCurrentItem() == getAdapter().getCount() - 1) {

							checkingDrag = 0;
							getParent().requestDisallowInterceptTouchEvent(
									false);

							if (onLastTouchListener != null) {
								onLastTouchListener.onLastTouch();
							}

						}
					}
				}

			}
			break;

		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface OnLastTouchListener {
		/**
		 * 连续滑动到最后一个条目
		 */
		void onLastTouch();
	}

	private OnLastTouchListener onLastTouchListener;

	/**
	 * 当用户连续划到最后一个条目
	 * 
	 * @param onTouchListener
	 */
	public void setOnLastTouchListener(
			OnLastTouchListener onTouchListener) {
		onLastTouchListener = onTouchListener;

	}

}
