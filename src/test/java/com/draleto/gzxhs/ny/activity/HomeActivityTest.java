/*
 * Runs the app to its home screen against the test server and checks what home shows and where it
 * leads. It covers the centre data, tiles routed by their kind of target, the carousel's video
 * slide, the left-menu rows, back-key handling for the menu and for leaving, and a one-time dialog
 * for one phone brand. Rows are found by building each adapter view and matching its title text.
 * Started screens are read back from the application's queue of started intents.
 */
package com.draleto.gzxhs.ny.activity;

import static com.draleto.gzxhs.ny.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.draleto.gzxhs.lib.activity.WebDetailActivity;
import com.draleto.gzxhs.lib.activity.WebListDetailActivity;
import com.draleto.gzxhs.lib.activity.tv.ImgActivity;
import com.draleto.gzxhs.lib.activity.videoview.VideoViewPlayingActivity;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.VideoInfoData;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;
import com.draleto.gzxhs.view.SlidingMenu;
import com.draleto.gzxhs.view.XiaoMiDialog;

import java.security.Permission;
import java.util.ArrayList;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppDriver.WithServer {
	/** Taps the row of that title; returns the screen started. */
	private static Intent tap(AdapterView<?> list, int titleId, int clickId, String title) {
		// Each row is built fresh by getView with no recycled view, so the click lands on a view
		// bound to that row's item. The first row whose title matches is the one clicked.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, titleId).equals(title)) {
				row.findViewById(clickId).performClick();
				return AppDriver.nextStarted();
			}
		}
		throw new AssertionError("no row " + title);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void centreShowsServerDataAndTilesRouteByOperation() {
		HomeActivity home = app.startToHome();
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gridView1);
		// All eleven tiles are awaited before the other centre texts are read.
		assertTrue(AppDriver.idleUntil(20000, () -> grid.getAdapter().getCount() == 11));
		assertEquals("县里召开春耕生产动员会", text(home, R.id.homeBtmTitle1));
		assertEquals("油菜花海迎来赏花季", text(home, R.id.txtSpecialTitle));
		assertEquals("城关镇", text(home, R.id.weatherLocation1));

		// the carousel's video slide (the last) opens the player only when tapped
		assertTrue(AppDriver.idleUntil(20000, () -> app.server.getRequests("GetHotNews").size() == 2));
		// Two GetHotNews requests are awaited, and then nothing may start for two seconds, which
		// shows the video slide does not open the player on its own.
		assertNull(AppDriver.awaitStarted(2000));
		ViewPager slides = (ViewPager) home.findViewById(R.id.homeImageSlider);
		slides.setCurrentItem(slides.getAdapter().getCount() - 1, false);
		ShadowLooper.idleMainLooper();
		Intent video = null;
		// The pager's child views are clicked rather than adapter positions, because the pager can
		// hold neighbouring pages too. Only a click that starts VideoViewPlayingActivity is kept.
		for (int i = 0; i < slides.getChildCount(); i++) {
			slides.getChildAt(i).performClick();
			Intent started = AppDriver.nextStarted();
			if (started != null && started.getComponent().getClassName().equals(VideoViewPlayingActivity.class.getName())) {
				video = started;
			}
		}
		VideoInfoData played = ((ArrayList<VideoInfoData>) video.getSerializableExtra("videos")).get(0);
		assertEquals(app.server.getAddress() + "/media/news1.mp4", played.getUrl());

		// The four tiles below take four routes. A topic tile opens CommonActivity with its topic,
		// a web tile opens WebDetailActivity with url and title, one hands its address to a viewer
		// through ACTION_VIEW, and one opens ImgActivity with its topic.
		Intent ac = tap(grid, R.id.txtXinH, R.id.fnXinhuaPubdate, "新闻资讯");
		assertEquals("1", ((MainTopicEntity) ac.getSerializableExtra("topic")).getId());
		CommonActivity common = AppDriver.open(ac);
		assertEquals("新闻资讯", text(common, R.id.actionbarText));
		ViewPager tabs = (ViewPager) common.findViewById(R.id.subViewContainer);
		assertEquals(5, tabs.getAdapter().getCount());
		assertEquals("要闻", tabs.getAdapter().getPageTitle(0));

		Intent wv = tap(grid, R.id.txtXinH, R.id.fnXinhuaPubdate, "天气预报");
		assertEquals(WebDetailActivity.class.getName(), wv.getComponent().getClassName());
		assertEquals(app.server.getAddress() + "/pages/weather.html", wv.getStringExtra("url"));
		assertEquals("天气预报", wv.getStringExtra("title"));
		AppDriver.open(wv);

		Intent cb = tap(grid, R.id.txtXinH, R.id.fnXinhuaPubdate, "门户网站");
		assertEquals(Intent.ACTION_VIEW, cb.getAction());
		assertEquals(app.server.getAddress() + "/pages/web.html", cb.getDataString());

		Intent imc = tap(grid, R.id.txtXinH, R.id.fnXinhuaPubdate, "城区地图");
		assertEquals(ImgActivity.class.getName(), imc.getComponent().getClassName());
		assertEquals("11", ((MainTopicEntity) imc.getSerializableExtra("topic")).getId());
		AppDriver.open(imc);
	}

	@Test
	public void leftMenuShowsWeatherAndRowsOpenTheirScreens() {
		HomeActivity home = app.startToHome();
		home.findViewById(R.id.btnLeftMenu).performClick();
		assertTrue(((SlidingMenu) home.findViewById(R.id.slidingMenu)).isLeftIsShow());
		assertEquals("城关镇", text(home, R.id.weatherLocation));
		AdapterView<?> rows = (AdapterView<?>) home.findViewById(R.id.listView1);
		// The left list fills after the menu opens, so three rows are awaited before any is
		// tapped.
		assertTrue(AppDriver.idleUntil(20000, () -> rows.getAdapter().getCount() == 3));

		Intent wv = tap(rows, R.id.drawTextImageshot, R.id.drawItem_ImageShot, "网上办事");
		assertEquals(WebListDetailActivity.class.getName(), wv.getComponent().getClassName());
		assertEquals(app.server.getAddress() + "/pages/gov.html", wv.getStringExtra("url"));
		AppDriver.open(wv);
		Intent cl = tap(rows, R.id.drawTextImageshot, R.id.drawItem_ImageShot, "热点");
		assertEquals(CommonActivity.class.getName(), cl.getComponent().getClassName());
		assertEquals("12", ((MainTopicEntity) cl.getSerializableExtra("topic")).getId());
		// a cl column is its own single tab
		assertEquals(1, ((ViewPager) AppDriver.open(cl).findViewById(R.id.subViewContainer)).getAdapter().getCount());
	}

	@Test
	public void backClosesTheMenuThenLeavesOnASecondPressWithinTwoSeconds() {
		HomeActivity home = app.startToHome();
		SlidingMenu menu = (SlidingMenu) home.findViewById(R.id.slidingMenu);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.findViewById(R.id.btnLeftMenu).performClick();
		// While the menu is open, the first back press only closes it and shows no toast.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(menu.isLeftIsShow());
		assertEquals(0, ShadowToast.shownToastCount());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Waiting just past two seconds makes the next press count as a new first press, so it
		// shows a second toast instead of leaving.
		AppDriver.idleUntil(2100, () -> false);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(home.isFinishing());

		// leaving finishes the screen, then ends the process: the test JVM refuses the exit
		SecurityManager keep = System.getSecurityManager();
		try {
			// checkPermission is overridden to do nothing, so restoring the previous manager in
			// finally is still allowed. checkExit turns System.exit into a SecurityException that
			// carries the exit status.
			System.setSecurityManager(new SecurityManager() {
				@Override
				public void checkPermission(Permission perm) {
				}

				@Override
				public void checkExit(int status) {
					throw new SecurityException("exit " + status);
				}
			});
		} catch (UnsupportedOperationException e) {
			// On JVMs where setSecurityManager throws UnsupportedOperationException, the test is
			// skipped rather than failed.
			Assume.assumeNoException("this JVM cannot refuse System.exit", e);
		}
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			// Reaching this line means the press returned without calling System.exit.
			throw new AssertionError("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(keep);
		}
		assertTrue(home.isFinishing());
	}

	@Test
	public void xiaomiPhoneGetsTheWhiteListDialogOnce() {
		// With the reported brand changed, the dialog must show on the first home screen and not
		// again when a second home screen is built.
		ShadowBuild.setBrand("Xiaomi");
		app.startToHome();
		assertEquals(1L, xiaomiDialogs());
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertEquals(1L, xiaomiDialogs());
	}

	private static long xiaomiDialogs() {
		// Counts every XiaoMiDialog shown so far in this test.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof XiaoMiDialog).count();
	}
}
