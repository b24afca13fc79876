/*
 * Turns raw touch events into scale, drag and fling callbacks on one OnGestureListener. Every
 * event goes first to the platform ScaleGestureDetector, whose onScale forwards the factor and
 * focus point. The centroid of the active pointers then drives drag tracking. lastX, lastY and the
 * dragging flag carry state from ACTION_DOWN to ACTION_UP or ACTION_CANCEL, and a VelocityTracker
 * lives for the same span to measure fling speed. setOnGestureListener must be called before
 * events arrive, because the callbacks use the listener directly.
 */
package com.draleto.framcor.view.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 基于 ScaleGestureDetector 的 GestureDetector：双指缩放回调 onScale；
 * 手指（多指时取其中心）移动超过 touch slop 后回调 onDrag，抬起时速度够快则回调 onFling。
 */
public class ScaleDragDetector implements GestureDetector {

    private final ScaleGestureDetector scaleDetector;
    /**
     * Distance in pixels the centroid must move from the down point before the first onDrag.
     * ViewConfiguration scales it for screen density.
     */
    private final float touchSlop;
    /**
     * Minimum speed, in pixels per second on either axis, that onFling needs.
     */
    private final float minFlingVelocity;
    private OnGestureListener listener;
    /**
     * Obtained on ACTION_DOWN and recycled and nulled on ACTION_UP or ACTION_CANCEL, so it is null
     * between gestures.
     */
    private VelocityTracker velocityTracker;
    private float lastX, lastY;
    private boolean dragging;

    public ScaleDragDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A NaN or infinite factor is dropped. Returning false tells the scale detector
                // the event was not consumed, so the next factor is measured from the same
                // starting span.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // 多指时用其余手指的中心，抬起的那根不算
        int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i != skip) {
                sumX += ev.getX(i);
                sumY += ev.getY(i);
                count++;
            }
        }
        // Averages the counted pointers: fingers at (100, 200) and (300, 400) give (200, 300). On
        // ACTION_POINTER_UP at least two pointers exist, so count stays at least one after the
        // lifting finger is skipped.
        float x = sumX / count, y = sumY / count;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                dragging = false;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Moving the reference point when a finger is added or lifted stops the jump in
                // the centroid from being reported as a drag.
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                if (!dragging) {
                    // Once the slop is passed, dragging stays true for the rest of the gesture.
                    // With a slop of 8 px, a move of (6, 6) gives about 8.49, which starts the
                    // drag, and that whole first delta is delivered.
                    dragging = Math.hypot(dx, dy) >= touchSlop;
                }
                if (dragging) {
                    listener.onDrag(dx, dy);
                    // lastX and lastY only advance while dragging, so before the slop is crossed
                    // the distance is measured from the down point rather than from the previous
                    // move.
                    lastX = x;
                    lastY = y;
                }
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    // Units of 1000 give velocity in pixels per second, the same unit as
                    // minFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity(), vy = velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vx), Math.abs(vy)) >= minFlingVelocity) {
                        // onFling receives the last drag position, not the position of the up
                        // event, together with both velocities.
                        listener.onFling(lastX, lastY, vx, vy);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Reached on cancel and, by fall-through, after ACTION_UP, so the tracker is
                // released in both cases.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        // Returns true for every event, whether or not a callback fired.
        return true;
    }
}
