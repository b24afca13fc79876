/*
 * Checks rules shared by the news screens by opening each screen directly with the intent the app
 * would send, carrying a topic or news item built from JSON. It covers paging that stops at the
 * server's page count, refusal of blank comments at all three comment entry points, login prompts
 * for liking, disliking and collecting when no user is logged in, and JavaScript bridges given
 * only to pages on the server. setUp points HostUrl's two base addresses at the test server, so
 * host checks compare against it.
 */
package com.draleto.gzxhs.lib.frament;

import static com.draleto.gzxhs.ny.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.activity.LoginActivity;
import com.draleto.gzxhs.lib.activity.NewsCommentActivity;
import com.draleto.gzxhs.lib.activity.NewsCommentContentActivity;
import com.draleto.gzxhs.lib.db.MainTopicDb;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;
import com.draleto.gzxhs.ny.activity.CommonActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules under the news jobs, on the screens opened with the intents the app gives them. */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest extends AppDriver.WithServer {
	@Before
	public void setUp() throws Exception {
		HostUrl.baseUrl = app.server.getBaseUrl();
		// Both are set because a page counts as the server's when its host matches either base
		// address.
		HostUrl.publicBaseUrl = app.server.getPublicBaseUrl();
	}

	@Test
	public void pagingStopsAtThePageCount() {
		Intent column = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class).putExtra("topic",
				new Gson().fromJson("{id:'101',title:'要闻',otherName:'N1',operation:'cl'}", MainTopicEntity.class));
		Activity news = open(column);
		// The first page lists 4 news and the second brings the total to 6. A third pull adds
		// nothing.
		pullUpTwice(news, R.id.listViewVertical, 4, 6);
		// Only pages 1 and 2 are requested, so the pull past the last page never reaches the
		// server.
		assertEquals("[1, 2]", pages("GetNews").toString());
		Activity comments = open(article(NewsCommentActivity.class));
		pullUpTwice(comments, R.id.listView_newsDetailComment, 5, 6);
		assertEquals("[1, 2]", pages("GetComment").toString());
	}

	@Test
	public void anEmptyCommentIsRefused() {
		Activity page = open(article(com.draleto.gzxhs.ny.activity.WebNewsDetailActivity.class));
		page.findViewById(R.id.btnComment).performClick();
		// The first of three entry points: the comment box on the article page. The other two are
		// the dialog opened by the comments screen and the separate writing screen.
		send(page.findViewById(R.id.comment_content), page.findViewById(R.id.btnSendMsg));
		Activity comments = open(article(NewsCommentActivity.class));
		comments.findViewById(R.id.reportBtnSubmit).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		send(dialog.findViewById(R.id.comment_content), dialog.findViewById(R.id.btnSendMsg));
		Activity write = open(article(NewsCommentContentActivity.class));
		send(write.findViewById(R.id.comment_content), write.findViewById(R.id.news_comment_publish));
		// After a second of idling, none of the three blank submissions has reached AddComment.
		idleUntil(1000, () -> false);
		assertEquals(0, app.server.getRequests("AddComment").size());
	}

	@Test
	public void likingDislikingAndCollectingAskForALogin() {
		// Both article screens, from two packages, are held to the same rules.
		for (Class<?> screen : new Class<?>[] {com.draleto.gzxhs.ny.activity.WebNewsDetailActivity.class,
				com.draleto.gzxhs.lib.activity.WebNewsDetailActivity.class}) {
			Activity page = open(article(screen));
			for (int button : new int[] {R.id.btnGood, R.id.btnDontLike, R.id.btnCollection}) {
				ShadowToast.reset();
				page.findViewById(button).performClick();
				// Each button opens LoginActivity and shows the login toast instead of acting.
				assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
				assertEquals("该功能需要登陆后使用！", ShadowToast.getTextOfLatestToast());
			}
		}
		idleUntil(1000, () -> false);
		assertEquals(0, app.server.getRequests("doCollect").size());
		// No collect request and no stored personal topic: refused actions leave nothing behind.
		assertEquals(0, MainTopicDb.getIntence().getPersonMainTopic().size());
	}

	@Test
	public void articlePagesGiveBridgesOnlyToTheServerTakeTheLinksOwnIdAndPassOtherKeys() {
		// The same server reached under localhost, a host name that matches neither base address.
		String other = app.server.getAddress().replace("127.0.0.1", "localhost");
		for (Class<?> screen : new Class<?>[] {com.draleto.gzxhs.ny.activity.WebNewsDetailActivity.class,
				com.draleto.gzxhs.lib.activity.WebNewsDetailActivity.class}) {
			Activity page = open(article(screen, app.server.getAddress()));
			WebView web = (WebView) page.findViewById(R.id.articleWebView);
			assertNotNull(shadowOf(web).getJavascriptInterface("jsObj"));
			assertNotNull(shadowOf(web).getJavascriptInterface("jsRefresh"));
			// a link whose query has another parameter ending in id before the article's id
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
					app.server.getAddress() + "/xhcityny/page/NewsDetail.aspx?topicid=7&id=101-2");
			// The opened article takes 101-2 from the id parameter, not the 7 of topicid, even
			// though that name also ends in id.
			assertEquals("101-2", ((NewsEntity) nextStarted().getSerializableExtra("NEWS")).getId());
			// onKeyDown returns false for volume keys, so the page passes them on.
			assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

			// the same page under another host name is not the server's
			WebView elsewhere = (WebView) open(article(screen, other)).findViewById(R.id.articleWebView);
			assertNull(shadowOf(elsewhere).getJavascriptInterface("jsObj"));
			assertNull(shadowOf(elsewhere).getJavascriptInterface("jsRefresh"));
		}
	}

	private Intent article(Class<?> screen) {
		return article(screen, app.server.getAddress());
	}

	private Intent article(Class<?> screen, String host) {
		// An article with id 101-1 in column 101, whose web address is on the given host.
		NewsEntity news = new Gson().fromJson("{id:'101-1',columnId:'101',title:'县里召开春耕生产动员会',webUrl:'"
				+ host + "/xhcityny/page/NewsDetail.aspx?id=101-1'}", NewsEntity.class);
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("NEWS", news);
	}

	/** Pulls the list up at its end: the second page comes, then only the no-more toast. */
	private static void pullUpTwice(Activity screen, int listId, int first, int all) {
		ListView list = (ListView) screen.findViewById(listId);
		// Waits for the first page before pulling.
		assertTrue(idleUntil(15000, () -> list.getCount() == first));
		// Expects the same count twice: the first pull loads the second page, and the second pull
		// finds nothing more.
		for (int count : new int[] {all, all}) {
			// Selecting the last row puts the list at its end, so the drag counts as a pull up
			// rather than a refresh.
			list.setSelection(list.getCount() - 1);
			idleUntil(300, () -> false);
			drag(screen.findViewById(R.id.main_pull_refresh_view), 300, 0);
			assertTrue(idleUntil(10000, () -> list.getCount() == count));
		}
		idleUntil(1000, () -> false);
		// This toast comes from the second pull, once the pages have run out.
		assertEquals("已经没有更多数据了", ShadowToast.getTextOfLatestToast());
	}

	private static void send(android.view.View text, android.view.View button) {
		ShadowToast.reset();
		((TextView) text).setText("  ");
		button.performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
	}

	private List<String> pages(String method) {
		List<String> pages = new ArrayList<>();
		// Page numbers in request order. For example, two GetNews calls give [1, 2].
		for (Map<String, String> r : app.server.getRequests(method)) {
			pages.add(r.get("page"));
		}
		return pages;
	}
}
