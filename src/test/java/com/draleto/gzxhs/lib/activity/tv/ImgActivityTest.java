/*
 * Opens the city-map tile and checks that it lands on ImgActivity, with the tile's name in its
 * title bar and a PhotoView as its content. Once the server's 64 px image has replaced the
 * placeholder and the view has a size, a two-finger spread must raise the image matrix's x scale
 * above 1.5 times the fitted scale. The back button then finishes the screen.
 */
package com.draleto.gzxhs.lib.activity.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draleto.framcor.view.photoview.PhotoView;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J11: an imc tile shows the column's image, which zooms, under its title bar. */
@RunWith(RobolectricTestRunner.class)
public class ImgActivityTest extends AppDriver.WithServer {
	/**
	 * Reads the x scale of the view's current image matrix. The fitted value is taken before the
	 * pinch and compared with the value after it.
	 */
	private static float scale(PhotoView photo) {
		float[] values = new float[9];
		new Matrix(photo.getImageMatrix()).getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Two fingers 100 px apart spread to 400 px around the centre. */
	private static void pinchOut(PhotoView photo) {
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		ids[1].id = 1;
		long t = SystemClock.uptimeMillis();
		// The fingers sit on the view's centre line, which is why the test first waits for a
		// nonzero width.
		float cx = photo.getWidth() / 2f, cy = photo.getHeight() / 2f;
		for (int step = 0; step <= 7; step++) {
			// half grows 30 px a step until step 5: 50, 80, 110, 140, 170, 200. The fingers
			// therefore go from 100 to 400 px apart and hold that distance while they lift.
			float half = 50 + 30 * Math.min(step, 5);
			MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
			a.x = cx - half;
			b.x = cx + half;
			a.y = b.y = cy;
			// Step 0 puts the first finger down and step 1 the second, with pointer index 1
			// shifted into the action's index bits. Steps 2 to 5 move, step 6 lifts the second
			// finger and step 7 the first.
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 1 ? MotionEvent.ACTION_POINTER_DOWN | 1 << 8
					: step == 6 ? MotionEvent.ACTION_POINTER_UP | 1 << 8 : step == 7 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// The single-finger DOWN and UP events carry only pointer 0, so n is 1 for them and 2
			// for the rest.
			int n = step == 0 || step == 7 ? 1 : 2;
			// All events share one down time and are 20 ms apart, forming one continuous gesture.
			photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, action, n, ids, new MotionEvent.PointerCoords[] {a, b},
					0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	@Test
	public void imcTileShowsTheColumnImageThatZooms() {
		Activity screen = AppDriver.openTile(app.startToHome(), "城区地图");
		assertEquals(ImgActivity.class, screen.getClass());
		assertEquals("城区地图", ((TextView) screen.findViewById(R.id.actionbarText)).getText().toString());
		final PhotoView photo = (PhotoView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// the placeholder shows until the server's 64 px wide image arrives
		assertTrue(AppDriver.idleUntil(10000, () -> photo.getDrawable() instanceof BitmapDrawable
				&& photo.getDrawable().getIntrinsicWidth() == 64 && photo.getWidth() > 0));
		float fit = scale(photo);
		pinchOut(photo);
		assertTrue("zoomed from " + fit + " to " + scale(photo), scale(photo) > fit * 1.5f);
		screen.findViewById(R.id.btnBack).performClick();
		assertTrue(screen.isFinishing());
	}
}
