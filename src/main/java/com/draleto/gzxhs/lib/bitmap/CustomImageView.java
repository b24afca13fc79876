/*
 * Draws its drawable clipped to a circle or a rounded rectangle. The constructor reads the type,
 * corner radius and optional source from attributes. onMeasure makes the view square in circle
 * mode. onDraw turns the drawable into a bitmap, builds a shader matrix that scales the bitmap to
 * cover the view and centres it, then fills the circle or rounded rectangle with that shader.
 * paint, matrix and rect are reused across draws.
 */
package com.draleto.gzxhs.lib.bitmap;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.uitl.Util_Display;

/**
 * 圆形或圆角图片。属性（R.styleable.CustomImageView）：
 * type 为 circle（默认，取宽高较小者为直径，居中）或 round（圆角矩形，圆角半径 borderRadius，默认 10dp），
 * src 为初始图片。图片按居中裁剪铺满。
 */
public class CustomImageView extends ImageView {
	private static final int TYPE_CIRCLE = 0;
	private static final int TYPE_ROUND = 1;

	/**
	 * TYPE_CIRCLE or TYPE_ROUND. Any other attribute value is drawn as a circle but is not squared
	 * in onMeasure.
	 */
	private int type;
	/**
	 * Corner radius in pixels, used only in round mode.
	 */
	private int borderRadius;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix matrix = new Matrix();
	private RectF rect = new RectF();

	public CustomImageView(Context context) {
		this(context, null);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomImageView, defStyle, 0);
		type = a.getInt(R.styleable.CustomImageView_type, TYPE_CIRCLE);
		// The 10 dp default is converted to pixels for the screen density.
		borderRadius = a.getDimensionPixelSize(R.styleable.CustomImageView_borderRadius,
				Util_Display.dip2px(context, 10));
		int src = a.getResourceId(R.styleable.CustomImageView_src, 0);
		a.recycle();
		// 0 means the attribute was absent, so whatever image ImageView itself set stays in place.
		if (src != 0) {
			setImageResource(src);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (type == TYPE_CIRCLE) {
			// A 200x120 measurement becomes 120x120, so the circle fills the view with no empty
			// band.
			int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
			setMeasuredDimension(size, size);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		Bitmap bitmap = toBitmap(getDrawable(), w, h);
		if (bitmap == null) {
			return;
		}
		// 居中裁剪：按较大的缩放比铺满，多出的部分居中截掉
		float scale = Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
		// For a 400x200 bitmap in a 100x100 view, scale is max(0.25, 0.5) = 0.5, giving 200x100.
		// The translation is (-50, 0), which cuts 50 px from each side.
		matrix.setScale(scale, scale);
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
		// CLAMP only affects the edges, because the scaled bitmap already covers the whole view.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		if (type == TYPE_ROUND) {
			rect.set(0, 0, w, h);
			canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
		} else {
			// The radius is half the shorter side, so a view that is not square still gets a full
			// circle at its centre.
			canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
		}
	}

	/** 图片画成位图；颜色等没有固有大小的图按控件大小画 */
	private static Bitmap toBitmap(Drawable drawable, int w, int h) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			// A BitmapDrawable's own bitmap is used directly, with no copy.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		// A drawable with no intrinsic size, drawn while the view is still 0 wide or high, has
		// nothing to render, so nothing is painted.
		if (bw <= 0 || bh <= 0) {
			return null;
		}
		// Any other drawable is rendered into a new ARGB bitmap on every draw.
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(canvas);
		return bitmap;
	}
}
