/*
 * Lays a left view under a full-size center container and slides the container's content sideways
 * with scrollTo, so a negative scrollX uncovers the left view. Opening and closing go through
 * setLeftShow, which starts a Scroller animation that computeScroll plays frame by frame and calls
 * the listener only when the state really changes. When left sliding is enabled,
 * onInterceptTouchEvent claims a horizontal drag past the touch slop, onTouchEvent then follows
 * the finger within bounds, and on release the half-width rule picks the final state. The left
 * view stays INVISIBLE while closed and is made VISIBLE before any animation or drag reveals it.
 */
package com.draleto.gzxhs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 侧滑菜单：左侧视图铺在下层，中间视图在上层；显示左侧时中间视图向右滑出左侧视图的宽度，
 * 右边留出一条中间视图（上面的遮罩点一下即收回）。允许时也可以横向拖动中间视图打开、收回。
 */
public class SlidingMenu extends RelativeLayout {

	/** 打开左侧时中间视图在右边留出的宽度(dp) */
	private static final int CENTER_REMAIN_DP = 60;
	/**
	 * Animation length in milliseconds passed to Scroller.startScroll, for opening and closing
	 * alike.
	 */
	private static final int DURATION = 300;

	/**
	 * Null until setLeftView; while null, setLeftShow does nothing and drags are never
	 * intercepted.
	 */
	private View mLeftView;
	/**
	 * Holds the caller's center view; its scrollX is the slide offset, from 0 when closed down to
	 * minus the left width when open.
	 */
	private final FrameLayout mCenterContainer;
	private final Scroller mScroller;
	/**
	 * Minimum horizontal travel in pixels before a move counts as a drag.
	 */
	private final int mTouchSlop;

	private boolean mCanSlidingLeft;
	/**
	 * Target state, set when an animation starts, so it can already be true while the content is
	 * still sliding.
	 */
	private boolean mLeftIsShow = false;
	private OnLeftShowORHiddenListener mOnLeftShowORHiddenListener;

	/**
	 * Touch position and offset captured on ACTION_DOWN; onTouchEvent measures the drag from
	 * these.
	 */
	private float mDownX, mDownY;
	private int mDownScrollX;
	/**
	 * True from the intercepted move until UP or CANCEL; only then does onTouchEvent handle events
	 * itself, and computeScroll will not hide the left view meanwhile.
	 */
	private boolean mDragging;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mCenterContainer = new FrameLayout(context);
		// Added first, so a left view inserted later at index 0 ends up beneath it.
		addView(mCenterContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setLeftView(View view) {
		if (mLeftView != null) {
			// Only one left view is kept; the previous one is detached.
			removeView(mLeftView);
		}
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The right margin equals the strip of center view left showing when open, so the left
		// view's width equals the open offset; on a 1080 px wide layout at density 3 the margin is
		// 180 px and the left view 900 px.
		params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CENTER_REMAIN_DP,
				getResources().getDisplayMetrics());
		// 放在中间视图的下层；收起时不可见
		addView(view, 0, params);
		// Matches the current state, so a view set while open shows at once.
		view.setVisibility(mLeftIsShow ? View.VISIBLE : View.INVISIBLE);
		mLeftView = view;
	}

	public void setCenterView(View view) {
		// Only the content is replaced; the container and its current scroll offset stay.
		mCenterContainer.removeAllViews();
		mCenterContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 是否允许拖动打开左侧视图。本控件没有右侧视图，right不起作用。
	 */
	public void setCanSliding(boolean left, boolean right) {
		mCanSlidingLeft = left;
	}

	public void setmOnLeftShowORHiddenListener(OnLeftShowORHiddenListener listener) {
		mOnLeftShowORHiddenListener = listener;
	}

	public boolean isLeftIsShow() {
		return mLeftIsShow;
	}

	/** 左侧视图显示时收回，收起时显示 */
	public void showLeftView() {
		setLeftShow(!mLeftIsShow);
	}

	/**
	 * Prefers the left view's measured width; before layout (width 0) it estimates this layout's
	 * width minus the 60 dp strip, clamped so an unmeasured parent yields 0.
	 */
	private int getLeftWidth() {
		if (mLeftView != null && mLeftView.getWidth() > 0) {
			return mLeftView.getWidth();
		}
		return Math.max(0, getWidth() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				CENTER_REMAIN_DP, getResources().getDisplayMetrics()));
	}

	private void setLeftShow(boolean show) {
		if (mLeftView == null) {
			return;
		}
		// Taken before the field is overwritten, so the listener hears only real changes, while
		// asking for the current state again still re-runs the animation and snaps a partial drag
		// back.
		boolean changed = show != mLeftIsShow;
		mLeftIsShow = show;
		if (show) {
			// Shown before the slide so it is visible under the moving content; hiding on close
			// waits for computeScroll after the animation ends.
			mLeftView.setVisibility(View.VISIBLE);
		}
		// Starts from the current offset, so it also works after a partial drag or a stopped
		// animation; closed at 0 with a 900 px left width gives startScroll(0, 0, -900, 0).
		int from = mCenterContainer.getScrollX();
		int to = show ? -getLeftWidth() : 0;
		// Stops any running animation so two scrolls do not compete.
		mScroller.abortAnimation();
		mScroller.startScroll(from, 0, to - from, 0, DURATION);
		// Causes computeScroll to run on the next draw, which drives the animation.
		invalidate();
		if (changed && mOnLeftShowORHiddenListener != null) {
			// 通知中间视图显示或隐藏遮罩
			mOnLeftShowORHiddenListener.onMenuLeftShow(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Scrolls the container's content rather than moving the container, so the left view
			// beneath is uncovered.
			mCenterContainer.scrollTo(mScroller.getCurrX(), 0);
			// Requests another frame until the Scroller reports it is finished.
			postInvalidate();
		} else if (!mLeftIsShow && !mDragging && mLeftView != null
				&& mLeftView.getVisibility() == View.VISIBLE && mCenterContainer.getScrollX() == 0) {
			// Hidden only when fully closed, not dragging and not animating, so the left view
			// never disappears while part of it still shows.
			mLeftView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With sliding off or no left view, every touch goes to the children.
		if (!mCanSlidingLeft || mLeftView == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Recorded on each down, so a drag begun during an animation continues from the
			// current offset.
			mDownScrollX = mCenterContainer.getScrollX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// 横向拖动：收起时向右拖打开，显示时向左拖收回
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
					&& (dx > 0 ? !mLeftIsShow : mLeftIsShow)) {
				mDragging = true;
				// Freezes any animation so the finger takes over from the current offset.
				mScroller.abortAnimation();
				// The drag may start from the closed state, where the left view is hidden.
				mLeftView.setVisibility(View.VISIBLE);
				return true;
			}
			// Vertical moves, moves within the slop, and drags in the wrong direction (right while
			// open, left while closed) are left to the children.
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			// Not dragging: behaves as a plain RelativeLayout.
			return super.onTouchEvent(ev);
		}
		int leftWidth = getLeftWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Moving right lowers scrollX; down at x=100 with offset 0 and now at x=400 gives 0 -
			// 300 = -300.
			int scrollX = mDownScrollX - (int) (ev.getX() - mDownX);
			// Clamped to [-leftWidth, 0] so the content never goes past the fully open or fully
			// closed position.
			mCenterContainer.scrollTo(Math.max(-leftWidth, Math.min(0, scrollX)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cleared before setLeftShow so computeScroll can hide the left view once a close
			// ends; with a 900 px left width, releasing at -500 opens (500 > 450) and at -400
			// closes.
			mDragging = false;
			// 拖过一半就打开，否则收回
			setLeftShow(-mCenterContainer.getScrollX() > leftWidth / 2);
			break;
		}
		// Consumes every event of the drag.
		return true;
	}

	/** 左侧视图显示或收起时通知，visible为View.VISIBLE或View.GONE */
	public interface OnLeftShowORHiddenListener {
		void onMenuLeftShow(int visible);
	}
}
