/*
 * Adds timed, back-and-forth automatic paging to a ViewPager and decides, per gesture, whether an
 * enclosing scrolling parent may take the touch. The constructor swaps in a custom scroller by
 * reflection and schedules a runnable that turns one page every six seconds with a one-second
 * animation, then reschedules itself. Touch dispatch cuts the scroller duration to 100 ms so that
 * user swipes settle quickly. The context is cast to Activity, so the view must be built with an
 * Activity context.
 */
package com.draleto.gzxhs.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import java.lang.reflect.Field;

/**
 * ViewPager在ScrollView中无法正常滑动（已解决）.<br>
 * 处理使其滑动的方法：重写dispatchTouchEvent(MotionEvent ev)
 */
public class HeadImageViewPager extends ViewPager {
    
    private FixedSpeedScroller mScroller;
    private float xDistance;
    private float yDistance;
    private float mLastMotionX;
    private float mLastMotionY;
    private int swipeState = 1;
    private Context context;

    public HeadImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // mScroller is assigned before the reflective lookup, so later setmDuration calls never
        // meet null even when replacing the pager's field fails and the exception is only printed.
        try {
            // 通过反射替换ViewPager内部的Scroller以控制翻页速度
            mScroller = new FixedSpeedScroller(context,
                    new AccelerateInterpolator());
            Field mField;
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller.setmDuration(1000); // 1000ms
            mField.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only this post starts the rotation; each later run is scheduled from inside the runnable
        // itself.
        new Handler().postDelayed(changeAdRunnable, 6000);
    }
    private boolean isLeftToRight = true;

    // 每6秒自动切换一页，到达两端时反向滚动
    private Runnable changeAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (context != null && !((Activity) context).isFinishing() ) {
                if (getAdapter() != null && getAdapter().getCount() != 0) {
                    int current = 0;
                    // Direction flips at the ends: with three pages the sequence is 0, 1, 2, 1, 0,
                    // 1 and so on. Backward steps only happen while the current item is above 0,
                    // so the subtraction never goes negative before the modulo.
                    if (getCurrentItem() == getAdapter().getCount() -1) {
                        isLeftToRight = false;
                    }
                    if (getCurrentItem() == 0) {
                        isLeftToRight = true;
                    }
                    if (isLeftToRight) {
                        current = (getCurrentItem() + 1)
                                % getAdapter().getCount();
                    } else {
                        current = (getCurrentItem() - 1)
                                % getAdapter().getCount();
                    }
                    mScroller.setmDuration(1000);
                    setCurrentItem(current);
                    // If the adapter is null or empty, or the activity is finishing, nothing is
                    // rescheduled and the rotation stops for good.
                    if (!((Activity) context).isFinishing()){
                        new Handler().postDelayed(changeAdRunnable, 6000);
                    }
                }
            }
        }
    };
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        mScroller.setmDuration(100);
        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // 初始化数据
            xDistance = 0f;
            yDistance = 0f;

            // 不允许父控件拦截事件
            getParent().requestDisallowInterceptTouchEvent(true);
            swipeState = 1;
            // The last-motion fields are set only on ACTION_DOWN, so each move adds its whole
            // displacement from the down point, not the step since the previous event.
            mLastMotionX = x;
            mLastMotionY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            // 如果事件序列正在处理中，则不做事件的分发监控处理，直接对事件进行分发
            if (swipeState == 1) {
                // 记录x y移动的距离
                xDistance += Math.abs(x - mLastMotionX);
                yDistance += Math.abs(y - mLastMotionY);
                // A horizontal drag gives the gesture back to the parent only when it pulls past
                // an edge, for example dragging right on page 0. swipeState 0 then skips these
                // checks until the next ACTION_DOWN.
                if (xDistance > yDistance + 5) {
                    if (x - mLastMotionX > 2 && getCurrentItem() == 0) {
                        swipeState = 0;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    if ((x - mLastMotionX < -2)
                            && getCurrentItem() == getAdapter().getCount() - 1) {
                        swipeState = 0;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;

                }
                // A mainly vertical drag releases the gesture to the parent so that it can scroll.
                if (yDistance > xDistance + 5) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        case MotionEvent.ACTION_UP:
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
