/*
 * Draws the drawable through three matrices: baseMatrix fits it to the view, suppMatrix holds the
 * user's zoom and pan, and drawMatrix is their product passed to setImageMatrix. Touches go to the
 * detector, with this view as its listener. The onScale, onDrag and onFling callbacks change
 * suppMatrix, and checkAndDisplay then clamps it and redraws. A new drawable or a size change
 * rebuilds baseMatrix and clears the user's zoom, and the atLeft/atRight flags from the last clamp
 * decide when a drag hands touches back to the parent.
 */
package com.draleto.framcor.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.draleto.framcor.view.photoview.gestures.GestureDetector;
import com.draleto.framcor.view.photoview.gestures.OnGestureListener;
import com.draleto.framcor.view.photoview.gestures.ScaleDragDetector;

/**
 * 可缩放、拖动的 ImageView：图片先按 fit-center 放入视图，双指缩放（1 到 3 倍），放大后拖动、甩动；
 * 图片不超出视图边缘，比视图小的方向居中。拖到边缘（或未放大）时让父视图（如 HackyViewPager）接管滑动。
 */
public class PhotoView extends ImageView implements OnGestureListener {

	/**
	 * Limits are relative to the fit-center size, so 1 means the drawable exactly fits the view.
	 */
	private static final float MIN_SCALE = 1f, MAX_SCALE = 3f;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * A reused scratch array for Matrix.getValues.
	 */
	private final float[] values = new float[9];
	private final GestureDetector detector;
	private final OverScroller scroller;
	private boolean atLeft, atRight;

	public PhotoView(Context context) {
		super(context);
		// The MATRIX scale type is needed for setImageMatrix to affect drawing.
		super.setScaleType(ScaleType.MATRIX);
		detector = new ScaleDragDetector(context);
		detector.setOnGestureListener(this);
		scroller = new OverScroller(context);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateBaseMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getDrawable() == null) {
			return false;
		}
		// A new touch stops any running fling and keeps the parent from intercepting; onDrag may
		// give touches back later.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			scroller.forceFinished(true);
			disallowParentIntercept(true);
		}
		return detector.onTouchEvent(ev);
	}

	/**
	 * 当前相对 fit-center 的缩放倍数
	 */
	private float getScale() {
		suppMatrix.getValues(values);
		// Zoom is always applied equally to both axes and clamping only translates, so the X scale
		// is the zoom.
		return values[Matrix.MSCALE_X];
	}

	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// For example, at scale 2.5 with factor 1.5 the target 3.75 is clamped to 3, so suppMatrix
		// is scaled by 3/2.5 = 1.2 around the focus point.
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
		suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
		checkAndDisplay();
	}

	public void onDrag(float dx, float dy) {
		// Drags reported during a pinch are ignored so that panning does not fight the zoom.
		if (detector.isScaling()) {
			return;
		}
		suppMatrix.postTranslate(dx, dy);
		checkAndDisplay();
		// 未放大或已到拖动方向的边缘时，交给父视图翻页
		if (getScale() <= MIN_SCALE || (atLeft && dx > 0) || (atRight && dx < 0)) {
			disallowParentIntercept(false);
		}
	}

	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		RectF rect = displayRect();
		if (rect == null) {
			return;
		}
		int w = getWidth(), h = getHeight();
		// The scroll position is the negative of the image's top-left corner: an image shifted 200
		// px to the left gives x = 200.
		final int x = Math.round(-rect.left), y = Math.round(-rect.top);
		// Velocity is negated because the scroll position moves opposite to the finger. The range
		// runs from 0 to the overflow, for example 0 to 500 for a 1500 px wide image in a 1000 px
		// view.
		scroller.fling(x, y, -Math.round(velocityX), -Math.round(velocityY), 0, Math.max(0, Math.round(rect.width() - w)),
				0, Math.max(0, Math.round(rect.height() - h)));
		SDK16.postOnAnimation(this, new Runnable() {
			// Keeps the previous scroller position so each frame translates only by the change
			// since the last frame.
			int lastX = x, lastY = y;

			public void run() {
				// Stops reposting once the fling ends or a new touch has forced it to finish.
				if (!scroller.computeScrollOffset()) {
					return;
				}
				suppMatrix.postTranslate(lastX - scroller.getCurrX(), lastY - scroller.getCurrY());
				checkAndDisplay();
				lastX = scroller.getCurrX();
				lastY = scroller.getCurrY();
				SDK16.postOnAnimation(PhotoView.this, this);
			}
		});
	}

	private void disallowParentIntercept(boolean disallow) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallow);
		}
	}

	/**
	 * 图片在视图中的位置
	 */
	private RectF displayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// drawMatrix is reused here as scratch space and set again in checkAndDisplay.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		drawMatrix.mapRect(rect);
		return rect;
	}

	/**
	 * 按 fit-center 重算基础矩阵，并清除用户的缩放与拖动
	 */
	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		// Skips calls that arrive before the constructor has set scroller, and calls made with no
		// drawable.
		if (scroller == null || d == null) {
			return;
		}
		float vw = getWidth(), vh = getHeight();
		int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		baseMatrix.reset();
		// A zero view size (before layout) or a drawable without an intrinsic size leaves
		// baseMatrix as the identity.
		if (vw > 0 && vh > 0 && dw > 0 && dh > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		}
		suppMatrix.reset();
		checkAndDisplay();
	}

	/**
	 * 把图片限制在视图内（小于视图的方向居中），并显示
	 */
	private void checkAndDisplay() {
		RectF rect = displayRect();
		if (rect == null) {
			return;
		}
		float w = getWidth(), h = getHeight(), dx, dy;
		if (rect.height() <= h) {
			// Centers the image when it is shorter than the view: view height 1000, image height
			// 600 at top 100 gives dy = 200 - 100 = 100.
			dy = (h - rect.height()) / 2 - rect.top;
		} else {
			// When the image is taller than the view, a gap above it is closed by moving it up and
			// a gap below it by moving it down; otherwise nothing moves.
			dy = rect.top > 0 ? -rect.top : rect.bottom < h ? h - rect.bottom : 0;
		}
		if (rect.width() <= w) {
			dx = (w - rect.width()) / 2 - rect.left;
		} else {
			dx = rect.left > 0 ? -rect.left : rect.right < w ? w - rect.right : 0;
		}
		suppMatrix.postTranslate(dx, dy);
		// After the shift, atLeft means nothing is hidden past the left edge and atRight means
		// nothing is hidden past the right edge, so a drag in that direction goes to the parent.
		atLeft = rect.left + dx >= 0;
		atRight = rect.right + dx <= w;
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}
}
