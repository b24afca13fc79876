package com.draleto.gzxhs.lib.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.activity.videoview.VideoViewPlayingActivity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;
import com.draleto.gzxhs.ny.activity.CommonActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J17: the V1 grid of the 视听 column, with paging, and the video its cell opens (E2: MediaPlayerActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class TVFramentTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.server.stop();
	}

	/** The grid of the tab at this position, once the tab is shown and its first page has come in. */
	public static GridView grid(AppDriver app, CommonActivity column, int tab, String topicId) {
		ViewPager pager = (ViewPager) column.findViewById(R.id.subViewContainer);
		pager.setCurrentItem(tab);
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
		GridView grid = (GridView) page.findViewById(R.id.arrayListView);
		// the cached cells show first; the page from the network closes the waiting dialog
		AppDriver.idleUntil(15000, () -> app.server.getRequests("GetNews").stream().anyMatch(p -> topicId.equals(p.get("id")))
				&& !ShadowDialog.getLatestDialog().isShowing());
		return grid;
	}

	public static void click(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
	}

	@Test
	public void gridPagesAndOpensTheVideoTapped() {
		CommonActivity column = AppDriver.openTile(app.startToHome(), "视听");
		GridView v1 = grid(app, column, 0, "501");
		assertEquals(5, v1.getCount());
		assertEquals("新闻联播：乡村振兴", ((TextView) v1.getChildAt(0).findViewById(R.id.arrayPicTitle)).getText().toString());

		// pull up at the end of the grid: the second page is added
		v1.scrollListBy(1000);
		AppDriver.idleUntil(500, () -> false);
		View pull = (View) v1.getParent();
		long t = SystemClock.uptimeMillis();
		int[] ys = {400, 380, 100, 100};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 100, ys[i], 0));
		}
		assertTrue(AppDriver.idleUntil(15000, () -> v1.getCount() == 6));
		assertEquals("2", app.server.getRequests("GetNews").stream().filter(p -> "501".equals(p.get("id")))
				.reduce((a, b) -> b).get().get("page"));

		// a video opens the player on that video of the grid's list
		click(v1, 5);
		Intent it = AppDriver.nextStarted();
		assertEquals(VideoViewPlayingActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(6, ((ArrayList<?>) it.getSerializableExtra("videos")).size());
		VideoViewPlayingActivity player = AppDriver.open(it);
		TextView title = (TextView) player.findViewById(R.id.tvTitle);
		assertEquals("古村落保护", title.getText().toString());
		player.findViewById(R.id.next_btn).performClick();
		assertEquals("已经是最后一个视频了", ShadowToast.getTextOfLatestToast());
		player.findViewById(R.id.pre_btn).performClick();
		assertEquals("乡村夜校开课", title.getText().toString());
	}

	/** The video list's index: cells shown from the cache have no videos yet and are refused. */
	@Test
	public void cachedCellsWithoutTheirVideosAreRefused() {
		CommonActivity column = AppDriver.openTile(app.startToHome(), "视听");
		app.server.stop();
		ViewPager pager = (ViewPager) column.findViewById(R.id.subViewContainer);
		pager.setCurrentItem(1);
		GridView v2 = (GridView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.arrayListView);
		// the column preload's news of V2 show, then the page fails to come
		assertTrue(AppDriver.idleUntil(15000, () -> "网络不给力！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, v2.getCount());
		click(v2, 0);
		assertEquals("【网络不给力，请重新登陆】", ShadowToast.getTextOfLatestToast());
		assertNull(AppDriver.nextStarted());
	}
}
