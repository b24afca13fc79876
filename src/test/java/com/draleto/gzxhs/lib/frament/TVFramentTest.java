package com.draleto.gzxhs.lib.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.activity.videoview.VideoViewPlayingActivity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J17: the V1 grid of the 视听 column, with paging, and the video its cell opens (E2: MediaPlayerActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class TVFramentTest extends AppDriver.WithServer {
	/** The grid of a tab, once its first page has come in (the cached cells show first; the page closes the waiting dialog). */
	public static GridView grid(AppDriver app, Activity column, int tab, String topicId) {
		// Done when GetNews has been asked for this topic and the waiting dialog is closed; a
		// dialog must have been shown, or the latest one is null.
		GridView grid = (GridView) AppDriver.page(column, tab).findViewById(R.id.arrayListView);
		AppDriver.idleUntil(15000, () -> app.server.getRequests("GetNews").stream().anyMatch(p -> topicId.equals(p.get("id")))
				&& !ShadowDialog.getLatestDialog().isShowing());
		return grid;
	}

	public static void click(GridView grid, int position) {
		// Passes the cell's view, because the grid's item handler may read it, unlike the list
		// tests that pass null.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
	}

	@Test
	public void gridPagesAndOpensTheVideoTapped() {
		Activity column = AppDriver.openTile(app.startToHome(), "视听");
		GridView v1 = grid(app, column, 0, "501");
		// The first page holds five videos.
		assertEquals(5, v1.getCount());
		assertEquals("新闻联播：乡村振兴", ((TextView) v1.getChildAt(0).findViewById(R.id.arrayPicTitle)).getText().toString());
		// Scroll to the end, let it settle, then pull up on the grid's parent to ask for the next
		// page, which brings the count to six.
		v1.scrollListBy(1000);
		AppDriver.idleUntil(500, () -> false);
		AppDriver.drag((View) v1.getParent(), 400, 100);
		assertTrue(AppDriver.idleUntil(15000, () -> v1.getCount() == 6));

		// a video opens the player on that video of the grid's list
		click(v1, 5);
		Intent it = AppDriver.nextStarted();
		assertEquals(VideoViewPlayingActivity.class.getName(), it.getComponent().getClassName());
		// The player gets all six videos of the grid, not only the tapped one.
		assertEquals(6, ((ArrayList<?>) it.getSerializableExtra("videos")).size());
		VideoViewPlayingActivity player = AppDriver.open(it);
		TextView title = (TextView) player.findViewById(R.id.tvTitle);
		assertEquals("古村落保护", title.getText().toString());
		player.findViewById(R.id.next_btn).performClick();
		// Position 5 is the last of six, so "next" is refused.
		assertEquals("已经是最后一个视频了", ShadowToast.getTextOfLatestToast());
		player.findViewById(R.id.pre_btn).performClick();
		// "Previous" goes to position 4.
		assertEquals("乡村夜校开课", title.getText().toString());
	}

	/** The video list's index: cells shown from the cache have no videos yet and are refused. */
	@Test
	public void cachedCellsWithoutTheirVideosAreRefused() {
		Activity column = AppDriver.openTile(app.startToHome(), "视听");
		// The server stops before the tab is shown, so that tab's page request fails.
		app.server.stop();
		GridView v2 = (GridView) AppDriver.page(column, 1).findViewById(R.id.arrayListView);
		// the column preload's news of V2 show, then the page fails to come
		assertTrue(AppDriver.idleUntil(15000, () -> "网络不给力！".equals(ShadowToast.getTextOfLatestToast())));
		// Only the two cells from the column preload are shown.
		assertEquals(2, v2.getCount());
		click(v2, 0);
		assertEquals("【网络不给力，请重新登陆】", ShadowToast.getTextOfLatestToast());
		// The refused cell starts nothing.
		assertNull(AppDriver.nextStarted());
	}
}
