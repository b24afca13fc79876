/*
 * Drives a PullToRefreshView that wraps a ListView with synthetic touch drags and records which
 * refresh listener each drag fires. A pull shorter than the header fires nothing. A long pull at
 * the top fires the header listener once, and later pulls are ignored until
 * onHeaderRefreshComplete, which shows the text it is given. An upward drag fires the footer
 * listener. A list scrolled away from its first row gets no header refresh.
 */
package com.draleto.gzxhs.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshViewTest {

	/**
	 * Sends one gesture at x = 100: down at fromY, a first move 20 px toward toY, a jump to toY,
	 * then up, with the events 10 ms apart; drag(view, 50, 400) sends y = 50, 70, 400 and 400.
	 */
	private static void drag(View view, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		int step = toY > fromY ? 20 : -20;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + step, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
		// Idling after the gesture lets any animation or callback posted by the view run before
		// the caller checks the calls list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds n row labels; items(3) gives "item 0", "item 1" and "item 2".
	 */
	private static String[] items(int n) {
		String[] items = new String[n];
		for (int i = 0; i < n; i++) {
			items[i] = "item " + i;
		}
		return items;
	}

	@Test
	public void pullDownAtTopRefreshesAndPullUpAtBottomLoadsMore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshView view = new PullToRefreshView(activity, null);
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items(2)));
		view.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// Android calls onFinishInflate only after inflating a view from XML, so a view built in
		// code needs the call by hand once its child is added.
		view.onFinishInflate();
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();

		final List<String> calls = new ArrayList<String>();
		view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView v) {
				calls.add("header");
			}
		});
		view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView v) {
				calls.add("footer");
			}
		});

		drag(view, 50, 80); // shorter than the header: released without refreshing
		assertEquals(Arrays.asList(), calls);
		// A 350 px pull while the two-row list sits at its top is long enough to fire the header
		// listener.
		drag(view, 50, 400);
		assertEquals(Arrays.asList("header"), calls);
		drag(view, 50, 400); // ignored while refreshing
		assertEquals(Arrays.asList("header"), calls);

		// The text passed here is expected to appear, made visible, in the
		// pull_to_refresh_updated_at view.
		view.onHeaderRefreshComplete("上次刷新:10:00");
		TextView updated = (TextView) view.findViewById(R.id.pull_to_refresh_updated_at);
		assertEquals(View.VISIBLE, updated.getVisibility());
		assertEquals("上次刷新:10:00", updated.getText().toString());

		// An upward drag of 350 px, made after the header refresh completed, fires the footer
		// listener.
		drag(view, 400, 50);
		assertEquals(Arrays.asList("header", "footer"), calls);
		view.onFooterRefreshComplete();

		// a list scrolled away from its top scrolls itself instead of refreshing
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items(100)));
		// setSelection(50) scrolls the 100-row list so that its first visible row is no longer row
		// 0.
		list.setSelection(50);
		shadowOf(Looper.getMainLooper()).idle();
		drag(view, 50, 400);
		// The list is unchanged, which shows the long downward pull went to the list rather than
		// to the header listener.
		assertEquals(Arrays.asList("header", "footer"), calls);
	}
}
