/*
 * Collects two articles from the news tile, logging in for the first. It then checks the
 * favourites screen: one group per column in order, a tap that loads the article in the web view,
 * and edit mode. In edit mode, removing a column's only article drops that group and its person
 * topic. collect() shows a tab, opens one row's article and taps collect. When asked, it fills the
 * login screen, waits for it to finish, and taps collect again.
 */
package com.draleto.gzxhs.lib.frament;

import static com.draleto.gzxhs.ny.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.activity.WebNewsDetailActivity;
import com.draleto.gzxhs.lib.db.MainTopicDb;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;
import com.draleto.gzxhs.ny.activity.CommonActivity;
import com.draleto.gzxhs.ny.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonCollecFramentTest extends AppDriver.WithServer {
	@Test
	public void collectedArticlesAreListedByColumnOpenAndAreRemoved() {
		HomeActivity home = app.startToHome();
		ViewPager pager = (ViewPager) AppDriver.<CommonActivity>open(clickTile(home, "新闻资讯")).findViewById(R.id.subViewContainer);
		// The first collect logs in, so the second, from tab 2 row 3, runs logged in.
		collect(pager, 0, 4, 1, true);
		collect(pager, 2, 4, 3, false);

		// W99: one group per column, each with its articles
		CommonActivity favourites = open(clickTile(home, "我的收藏"));
		ListView groups = (ListView) favourites.findViewById(R.id.collecList);
		// Two groups, one per column the collected articles came from.
		assertTrue(idleUntil(5000, () -> groups.getCount() == 2));
		View news = groups.getAdapter().getView(0, null, groups);
		assertEquals("要闻", text(news, R.id.clumnName));
		assertEquals("农技专家下乡指导果树管理", text(news, R.id.newsTitle));
		assertEquals("综合", text(groups.getAdapter().getView(1, null, groups), R.id.clumnName));
		row(news).performClick();
		WebNewsDetailActivity article = open(nextStarted());
		WebView web = (WebView) article.findViewById(R.id.articleWebView);
		assertTrue(idleUntil(10000, () -> shadowOf(web).getLastLoadedUrl() != null));
		// The loaded URL must start with the detail page for 101-3, followed by further parameters
		// after &.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(app.server.getAddress() + "/xhcityny/page/NewsDetail.aspx?id=101-3&"));

		// edit mode shows the remove buttons; removing a column's last article drops the column
		Button edit = (Button) favourites.findViewById(R.id.Button01);
		edit.performClick();
		// Entering edit mode relabels the button.
		assertEquals("确定", edit.getText());
		news = groups.getAdapter().getView(0, null, groups);
		assertEquals(View.VISIBLE, news.findViewById(R.id.btnRemove).getVisibility());
		// Removing the only article of the first group drops that group, leaving one. The first
		// person topic stored is then 综合.
		news.findViewById(R.id.btnRemove).performClick();
		assertEquals(1, groups.getAdapter().getCount());
		assertEquals("综合", MainTopicDb.getIntence().getPersonMainTopic().get(0).getTitle());
		assertEquals("夏季用电高峰提示", text(groups.getAdapter().getView(0, null, groups), R.id.newsTitle));
	}

	/** Opens a row of a news tab and collects the article, logging in first when asked. */
	private void collect(ViewPager pager, int tab, int rows, int row, boolean login) {
		pager.setCurrentItem(tab);
		ListView list = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.listViewVertical);
		assertTrue(idleUntil(15000, () -> list.getCount() == rows));
		list.performItemClick(null, row, 0);
		Activity article = open(nextStarted());
		article.findViewById(R.id.btnCollection).performClick();
		if (login) {
			// The login screen is the next started intent. Waiting for it to finish lets the login
			// complete before collecting again.
			Activity screen = open(nextStarted());
			((TextView) screen.findViewById(R.id.etUsername)).setText("13800000000");
			((TextView) screen.findViewById(R.id.etPassword)).setText("123456");
			screen.findViewById(R.id.btnLogin).performClick();
			assertTrue(idleUntil(10000, screen::isFinishing));
			article.findViewById(R.id.btnCollection).performClick();
		}
	}

	private static View row(View group) {
		// The first news row of a group; its first child takes the click.
		return ((ViewGroup) ((ViewGroup) group.findViewById(R.id.newsLinearLayout)).getChildAt(0)).getChildAt(0);
	}
}
