/*
 * Follows one article from the news tile through WebNewsDetailActivity. It covers the loaded
 * address, the error page and its reload through the page's script bridge, and link handling. It
 * then checks login-gated rating and collecting, an inline comment, reading settings that carry
 * over to the next article page, the share panel, and a left swipe to the comments. Server effects
 * are checked through the requests BackendServer recorded; local effects are checked through the
 * databases, toasts and the WebView shadow.
 */
package com.draleto.gzxhs.ny.activity;

import static com.draleto.gzxhs.ny.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.activity.LoginActivity;
import com.draleto.gzxhs.lib.db.PoliticsNewsDb;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebNewsDetailActivityTest extends AppDriver.WithServer {
	@Test
	public void articleLoadsRatesCommentsKeepsSettingsSharesAndSwipesToComments() throws Exception {
		HomeActivity home = app.startToHome();
		ViewPager pager = (ViewPager) AppDriver.<CommonActivity>open(clickTile(home, "新闻资讯")).findViewById(R.id.subViewContainer);
		ListView list = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.listViewVertical);
		assertTrue(idleUntil(15000, () -> list.getCount() == 4));
		// Four rows are awaited, and the click at position 1 opens the article that the later
		// checks expect, id 101-3.
		list.performItemClick(null, 1, 0);
		Intent article = nextStarted();
		WebNewsDetailActivity page = open(article);
		WebView web = (WebView) page.findViewById(R.id.articleWebView);
		assertTrue(idleUntil(10000, () -> shadowOf(web).getLastLoadedUrl() != null));
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
				app.server.getAddress() + "/xhcityny/page/NewsDetail.aspx?id=101-3&noPic=false&userInfo="));
		assertEquals("农技专家下乡指导果树管理", ((TextView) page.findViewById(R.id.actionbarText)).getText());
		// an address that fails shows the 404 page, whose button loads the article again
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", shadowOf(web).getLastLoadedUrl());
		assertEquals("file:///android_asset/404error.html", shadowOf(web).getLastLoadedUrl());
		// jsCall runs reloadUrl off the main thread, as the bridge does, so the reload is awaited
		// rather than checked at once.
		jsCall(web, "jsRefresh", "reloadUrl");
		assertTrue(idleUntil(10000, () -> shadowOf(web).getLastLoadedUrl().contains("id=101-3&noPic=false")));
		// a link to another article opens that article; a phone link dials and keeps the page
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				app.server.getAddress() + "/xhcityny/page/NewsDetail.aspx?id=101-2&title=T&columnId=101"));
		NewsEntity linked = (NewsEntity) nextStarted().getSerializableExtra("NEWS");
		assertEquals("101-2 T 101", linked.getId() + " " + linked.getTitle() + " " + linked.getColumnId());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:12345"));
		assertEquals("tel:12345", nextStarted().getDataString());

		// liking asks for a login first; then like, dislike and collect reach the server
		page.findViewById(R.id.btnGood).performClick();
		// Pressing like without a session starts LoginActivity. Login is completed there first,
		// and then the three buttons are pressed on the article page, which is still open.
		LoginActivity login = open(nextStarted());
		((TextView) login.findViewById(R.id.etUsername)).setText("13800000000");
		((TextView) login.findViewById(R.id.etPassword)).setText("123456");
		login.findViewById(R.id.btnLogin).performClick();
		assertTrue(idleUntil(10000, login::isFinishing));
		for (int id : new int[] {R.id.btnGood, R.id.btnDontLike, R.id.btnCollection}) {
			page.findViewById(id).performClick();
		}
		assertTrue(idleUntil(10000, () -> app.server.getRequests("doCollect").size() == 3));
		// The three actions can be recorded in any order, so they are sorted in a TreeSet before
		// the comparison.
		TreeSet<String> sent = new TreeSet<>();
		for (Map<String, String> request : app.server.getRequests("doCollect")) {
			sent.add(request.get("articleId") + " " + request.get("action"));
		}
		assertEquals("[101-3 disLike, 101-3 doCollect, 101-3 praise]", sent.toString());
		assertTrue(ShadowToast.showedToast("收藏成功，您可以在个人中心收藏夹中看到！"));
		assertEquals("101-3", PoliticsNewsDb.getIntence().getPersonCollecNews("101").get(0).getId());

		// the inline comment
		page.findViewById(R.id.btnComment).performClick();
		((TextView) page.findViewById(R.id.comment_content)).setText("写得好");
		page.findViewById(R.id.btnSendMsg).performClick();
		assertTrue(idleUntil(10000, () -> page.findViewById(R.id.commentRela).getVisibility() == View.GONE));
		// The comment reaches the server as JSON in the data parameter, carrying the article id,
		// the column id and the text.
		assertTrue(app.server.getRequests("AddComment").get(0).get("data").contains("\"id\":\"101-3\",\"columnId\":\"101\",\"detail\":\"写得好\""));
		assertTrue(ShadowToast.showedToast("评论成功"));

		// reading settings: large font, night, no pictures; kept for the next article page
		page.findViewById(R.id.personset).performClick();
		for (int id : new int[] {R.id.rarioBig, R.id.qcCorrectToggle, R.id.imageStatetogbtn}) {
			page.findViewById(id).performClick();
		}
		// The settings show up three ways: the text size becomes LARGER, night mode sets the
		// window brightness to 40/255, and no-pictures reloads the page with noPic=true.
		assertEquals(WebSettings.TextSize.LARGER, web.getSettings().getTextSize());
		assertEquals(40 / 255f, page.getWindow().getAttributes().screenBrightness, 0.001);
		assertTrue(idleUntil(10000, () -> shadowOf(web).getLastLoadedUrl().contains("noPic=true")));
		// Opening the same intent again gives a fresh page, which must start with the settings
		// saved above.
		WebNewsDetailActivity next = open(article);
		WebView nextWeb = (WebView) next.findViewById(R.id.articleWebView);
		assertEquals(WebSettings.TextSize.LARGER, nextWeb.getSettings().getTextSize());
		assertEquals(40 / 255f, next.getWindow().getAttributes().screenBrightness, 0.001);
		assertTrue(idleUntil(10000, () -> shadowOf(nextWeb).getLastLoadedUrl() != null));
		assertTrue(shadowOf(nextWeb).getLastLoadedUrl().contains("noPic=true"));

		// share: the panel opens with the title and summary, and the article's link
		page.findViewById(R.id.btnShare).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		// The share service object is looked up by its descriptor, and its fields are read by
		// reflection to get the text and link the panel shares.
		Object share = UMServiceFactory.getUMSocialService("com.umeng.share");
		assertEquals("农技专家下乡指导果树管理\n专家走进果园，手把手教授修剪和病虫害防治。", ReflectionHelpers.getField(share, "shareContent"));
		assertEquals(((NewsEntity) article.getSerializableExtra("NEWS")).getWebUrl(), ReflectionHelpers.getField(ReflectionHelpers.getField(share, "shareMedia"), "url"));

		// swiping left opens the article's comments
		long t = SystemClock.uptimeMillis();
		// The touch moves x from 300 to 100 while y changes only from 200 to 210, a mostly
		// horizontal swipe to the left within 50 ms.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 210, 0));
		Intent comments = nextStarted();
		assertEquals("com.draleto.gzxhs.lib.activity.NewsCommentActivity", comments.getComponent().getClassName());
		assertEquals("101-3", ((NewsEntity) comments.getSerializableExtra("NEWS")).getId());
	}
}
