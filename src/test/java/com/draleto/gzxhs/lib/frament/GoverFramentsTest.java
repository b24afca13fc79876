/*
 * Tests the column screens under the 政务公开 and 新闻资讯 tiles against the test server: paging grids,
 * grids of child columns, lists of child columns with their news, and news-group lists kept for
 * offline reading. setUp reaches the home screen and waits for at least three column fetches to be
 * written to the cache, because the tests later read child columns from that cache. The helpers
 * open a tab's view, bind adapter rows without a recycled view, sum a topic's cached news, and
 * read the class an intent targets.
 */
package com.draleto.gzxhs.lib.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.activity.WebDetailActivity;
import com.draleto.gzxhs.lib.db.NewsGroupDB;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsGroupEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;
import com.draleto.gzxhs.ny.activity.CommonActivity;
import com.draleto.gzxhs.ny.activity.HomeActivity;
import com.draleto.gzxhs.ny.activity.WebNewsDetailActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J9: the government and grouped columns of the 政务公开 and 新闻资讯 tiles. */
@RunWith(RobolectricTestRunner.class)
public class GoverFramentsTest extends AppDriver.WithServer {
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		home = app.startToHome();
		// 首页的左菜单和中间页（2 秒后）各重取一次栏目并重写缓存：等它们写完再读缓存中的子栏目
		assertTrue(AppDriver.idleUntil(15000, () -> app.server.getRequests("GetColumnsWithNews").size() >= 3));
		// The request count only shows that a fetch was sent. This second of idling covers the
		// cache write that follows it.
		AppDriver.idleUntil(1000, () -> false);
	}

	private View tab(String tile, String tab) {
		// Screens.showTab returns the fragment shown for the tab, and its root view is what the
		// tests search.
		return Screens.showTab(AppDriver.openTile(home, tile), tab).getView();
	}

	private static View row(AdapterView<?> list, int i) {
		// Passing null as the recycled view makes the adapter build and bind row i from scratch.
		return list.getAdapter().getView(i, null, list);
	}

	private static int cachedNews(String topicId) {
		int n = 0;
		// Adds up the news across all cached groups of the topic. For example, groups of 2 and 3
		// news give 5.
		for (NewsGroupEntity group : NewsGroupDB.getIntence().getNewsGroupDatas(topicId)) {
			n += group.getNewsList().size();
		}
		return n;
	}

	private static String started(Intent it) {
		// Only explicit intents are checked here, since their component names the started screen.
		return it.getComponent().getClassName();
	}

	@Test
	public void m1GridPagesAndCellOpensItsLink() {
		View page = tab("政务公开", "办事流程");
		final AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.arrayListView);
		// The first page holds five cells.
		assertTrue(AppDriver.idleUntil(15000, () -> grid.getAdapter().getCount() == 5));
		assertNotNull(Screens.withText(row(grid, 0), "身份证办理"));
		AppDriver.drag(page.findViewById(R.id.main_pull_refresh_view), 400, 50); // 上拉加载下一页
		// The second page adds one cell, so a count of 6 shows that page 2 was appended rather
		// than page 1 being replaced.
		assertTrue(AppDriver.idleUntil(15000, () -> grid.getAdapter().getCount() == 6));
		assertNotNull(Screens.withText(row(grid, 5), "不动产过户"));
		List<Map<String, String>> asked = app.server.getRequests("GetNews");
		// The last GetNews request asked for column 201, page 2.
		assertEquals("201/2", asked.get(asked.size() - 1).get("id") + "/" + asked.get(asked.size() - 1).get("page"));
		grid.performItemClick(row(grid, 1), 1, 0);
		Intent it = AppDriver.nextStarted();
		assertEquals(WebDetailActivity.class.getName(), started(it));
		assertEquals("社保缴纳", it.getStringExtra("title"));
		// The cell's link is the news detail page for id 201-2.
		assertEquals(app.server.getAddress() + "/xhcityny/page/NewsDetail.aspx?id=201-2", it.getStringExtra("url"));
	}

	@Test
	public void m4GridOpensEachChildColumnByItsOperation() {
		final AdapterView<?> grid = (AdapterView<?>) tab("政务公开", "政府公开网").findViewById(R.id.arrayListView);
		assertTrue(AppDriver.idleUntil(10000, () -> grid.getAdapter().getCount() == 2));
		assertNotNull(Screens.withText(row(grid, 1), "政务图片"));
		// Cell 0 opens its child column 2021 in CommonActivity.
		grid.performItemClick(row(grid, 0), 0, 0);
		Intent it = AppDriver.nextStarted();
		assertEquals(CommonActivity.class.getName(), started(it));
		assertEquals("2021", ((MainTopicEntity) it.getSerializableExtra("topic")).getId());
	}

	@Test
	public void c4ListsChildColumnsWithTheirNews() {
		final AdapterView<?> list = (AdapterView<?>) tab("政务公开", "部门栏目").findViewById(R.id.arrayListView);
		assertTrue(AppDriver.idleUntil(10000, () -> list.getAdapter().getCount() == 2));
		View column = row(list, 0);
		assertEquals("部门动态", ((TextView) column.findViewById(R.id.clumnName)).getText().toString());
		// A news row inside a column row opens the article in WebNewsDetailActivity.
		Screens.tap(Screens.withText(column, "交通局：国道养护施工"));
		Intent it = AppDriver.nextStarted();
		assertEquals(WebNewsDetailActivity.class.getName(), started(it));
		assertEquals("交通局：国道养护施工", ((NewsEntity) it.getSerializableExtra("NEWS")).getTitle());
		// The column header opens the child column 2031 itself.
		column.findViewById(R.id.clumnLayout).performClick();
		it = AppDriver.nextStarted();
		assertEquals(CommonActivity.class.getName(), started(it));
		assertEquals("2031", ((MainTopicEntity) it.getSerializableExtra("topic")).getId());
		// a column without a news list, bound to that reused row, opens its own page
		((MainTopicEntity) list.getAdapter().getItem(1)).setColumnsNews(null);
		list.getAdapter().getView(1, column, list).findViewById(R.id.clumnLayout).performClick();
		it = AppDriver.nextStarted();
		assertEquals(WebDetailActivity.class.getName(), started(it));
		// Without news, the column opens its web page gov.html.
		assertEquals(app.server.getAddress() + "/pages/gov.html", it.getStringExtra("url"));
	}

	@Test
	public void p1AndP11ListNewsGroupsAndKeepThemOffline() {
		final AdapterView<?> p1 = (AdapterView<?>) tab("政务公开", "新闻发布").findViewById(R.id.listViewVertical);
		assertTrue(AppDriver.idleUntil(10000, () -> p1.getAdapter().getCount() == 1));
		View group = row(p1, 0);
		assertEquals("县政府常务会议召开", ((TextView) group.findViewById(R.id.xinhua_topicnews_title)).getText().toString());
		assertNotNull(Screens.withText(group.findViewById(R.id.xinhua2ndList), "防汛工作部署"));
		// The group's image opens the group's detail page, id g3-1.
		group.findViewById(R.id.xinhua_topicnews_image).performClick();
		Intent it = AppDriver.nextStarted();
		assertEquals(WebDetailActivity.class.getName(), started(it));
		assertEquals(app.server.getAddress() + "/xhcityny/page/NewsDetail.aspx?id=g3-1", it.getStringExtra("url"));

		final AdapterView<?> p11 = (AdapterView<?>) tab("新闻资讯", "专题").findViewById(R.id.listViewVertical);
		// P11 lists two groups. Tapping a news title opens it as an article.
		assertTrue(AppDriver.idleUntil(10000, () -> p11.getAdapter().getCount() == 2));
		Screens.tap(Screens.withText(row(p11, 0), "产业兴旺：茶叶合作社"));
		it = AppDriver.nextStarted();
		assertEquals(WebNewsDetailActivity.class.getName(), started(it));
		assertEquals("产业兴旺：茶叶合作社", ((NewsEntity) it.getSerializableExtra("NEWS")).getTitle());

		// 离线再看 P1：缓存的组仍带着它的新闻（保存 P11 不清掉 P1 的）
		assertTrue(AppDriver.idleUntil(10000, () -> cachedNews("105") == 5));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the device looks offline, so reopening the tab has to fall back
		// on the cache.
		shadowOf(cm).setActiveNetworkInfo(null);
		final AdapterView<?> cached = (AdapterView<?>) tab("政务公开", "新闻发布").findViewById(R.id.listViewVertical);
		assertTrue(AppDriver.idleUntil(10000, () -> cached.getAdapter().getCount() == 1));
		// The cached group still carries its news after P11 saved its own groups.
		assertNotNull(Screens.withText(row(cached, 0), "防汛工作部署"));
	}
}
