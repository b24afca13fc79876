/*
 * Tests the screens that show web pages: the FriendlyWebview view itself, the web tabs under the
 * 网页 and 政务公开 tiles, list web pages, and the 天气预报 tile. Links are tapped by calling the WebView
 * client's shouldOverrideUrlLoading. Load failures are simulated through the client's
 * onReceivedError or onPageStarted, or by linking to an address the server does not serve. Each
 * failure should show the bundled 404 page, whose reload bridge loads the failed address again.
 * Pages on the server's host get the jsObj and jsRefresh bridges, while the same paths under
 * localhost get none.
 */
package com.draleto.gzxhs.lib.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.activity.WebDetailActivity;
import com.draleto.gzxhs.lib.activity.WebListDetailActivity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;
import com.draleto.gzxhs.ny.activity.HomeActivity;
import com.draleto.gzxhs.view.FriendlyWebview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J10: the column web pages (M2, W1, W2), wv tiles and list web pages, with the 404 page. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentsTest extends AppDriver.WithServer {
	/**
	 * The bundled 404 page, loaded from the app's assets.
	 */
	private static final String NOT_FOUND = "file:///android_asset/404error.html";
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		home = app.startToHome();
	}

	private String page(String path) {
		return app.server.getAddress() + path;
	}

	/** The same address under another host name, which is not the server's. */
	private String elsewhere(String path) {
		return page(path).replace("127.0.0.1", "localhost");
	}

	/** Waits for the page to load one that starts with url, and tells whether it did. */
	private static boolean loads(final WebView web, final String url) {
		// String.valueOf turns a null last address into "null", so a view that has loaded nothing
		// yet fails the prefix check instead of throwing.
		return AppDriver.idleUntil(10000, () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(url));
	}

	/** Taps a link of the page, as the WebView hands it to the page's client. */
	private static void tapLink(WebView web, String url) {
		// The client's answer is ignored. The test checks what was loaded or started afterwards.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	@Test
	public void friendlyWebviewRunsScriptsAndShows404WhenItsAddressFails() throws Exception {
		FriendlyWebview web = new FriendlyWebview(home);
		// Added to the activity so the view sits in a window, as it would on screen.
		home.addContentView(web, new ViewGroup.LayoutParams(-1, -1));
		assertTrue(web.getSettings().getJavaScriptEnabled());
		web.loadUrl(page("/pages/none.html"));
		shadowOf(web).getWebViewClient().onPageStarted(web, page("/pages/none.html"), null);
		// Once its client is told that the missing page has started loading, the view shows the
		// 404 page.
		assertTrue(loads(web, NOT_FOUND));
		AppDriver.jsCall(web, "jsRefresh", "reloadUrl");
		assertTrue(loads(web, page("/pages/none.html")));
		tapLink(web, elsewhere("/pages/web.html"));
		// After a link to another host, the view has no jsObj bridge.
		assertNull(shadowOf(web).getJavascriptInterface("jsObj"));
	}

	@Test
	public void w1OpensLinksAndW2LoadsThemInPlace() throws Exception {
		Activity common = AppDriver.openTile(home, "网页");
		WebView w1 = (WebView) Screens.showTab(common, "农业网").getView().findViewById(R.id.wv_tel_bank);
		// The prefix check stops at userInfo=, so the encoded user data after it does not matter.
		assertTrue(loads(w1, page("/pages/web.html?userInfo=")));
		// Error code -2 with the address of the page that failed.
		shadowOf(w1).getWebViewClient().onReceivedError(w1, -2, "net::ERR_CONNECTION_REFUSED", page("/pages/web.html"));
		assertTrue(loads(w1, NOT_FOUND));
		AppDriver.jsCall(w1, "jsRefresh", "reloadUrl");
		assertTrue(loads(w1, page("/pages/web.html?userInfo=")));
		tapLink(w1, page("/pages/policy.html"));
		// W1 does not load links in place: it opens them in WebDetailActivity with the tab's
		// title.
		Intent it = AppDriver.nextStarted();
		assertEquals(WebDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(page("/pages/policy.html"), it.getStringExtra("url"));
		assertEquals("农业网", it.getStringExtra("title"));

		WebView w2 = (WebView) Screens.showTab(common, "政策解读").getView().findViewById(R.id.webView1);
		assertTrue(loads(w2, page("/pages/policy.html?userInfo=")));
		assertEquals(View.VISIBLE, common.findViewById(R.id.pageProgress).getVisibility());
		tapLink(w2, page("/pages/weather.html"));
		// W2 loads the tapped link in the same view, with userInfo added.
		assertTrue(loads(w2, page("/pages/weather.html?userInfo=")));
		assertNotNull(shadowOf(w2).getJavascriptInterface("jsObj"));
		// a page on another host gets no bridges
		tapLink(w2, elsewhere("/pages/about.html"));
		assertTrue(loads(w2, elsewhere("/pages/about.html")));
		assertNull(shadowOf(w2).getJavascriptInterface("jsObj"));
		assertNull(shadowOf(w2).getJavascriptInterface("jsRefresh"));
		tapLink(w2, page("/pages/none.html"));
		// A missing page shows the 404 page in place and starts no activity.
		assertTrue(loads(w2, NOT_FOUND));
		assertNull(AppDriver.nextStarted());
	}

	@Test
	public void m2OpensListPagesWhoseLinksLoadInPlace() {
		Activity common = AppDriver.openTile(home, "政务公开");
		WebView m2 = (WebView) Screens.showTab(common, "网上政务").getView().findViewById(R.id.wv_tel_bank);
		assertTrue(loads(m2, page("/pages/gov.html?userInfo=")));
		tapLink(m2, page("/pages/policy.html"));
		Intent it = AppDriver.nextStarted();
		// M2 opens its links as list pages, titled with the tab's name.
		assertEquals(WebListDetailActivity.class.getName(), it.getComponent().getClassName());
		Activity list = AppDriver.open(it);
		assertEquals("网上政务", ((TextView) list.findViewById(R.id.actionbarText)).getText().toString());
		WebView web = (WebView) list.findViewById(R.id.webView1);
		assertTrue(loads(web, page("/pages/policy.html?userInfo=")));
		tapLink(web, page("/pages/weather.html"));
		it = AppDriver.nextStarted();
		// The detail opened from the list page carries index 1.
		assertEquals(1, it.getIntExtra("index", 0));
		Activity detail = AppDriver.open(it);
		web = (WebView) detail.findViewById(R.id.webView1);
		assertTrue(loads(web, page("/pages/weather.html?userInfo=")));
		tapLink(web, page("/pages/about.html"));
		assertTrue(loads(web, page("/pages/about.html?userInfo=")));
		assertNotNull(shadowOf(web).getJavascriptInterface("jsObj"));
		tapLink(web, elsewhere("/pages/policy.html"));
		assertTrue(loads(web, elsewhere("/pages/policy.html")));
		assertNull(shadowOf(web).getJavascriptInterface("jsObj"));
		tapLink(web, page("/pages/none.html"));
		// Here too, a missing page shows the 404 page in place and starts nothing.
		assertTrue(loads(web, NOT_FOUND));
		assertNull(AppDriver.nextStarted());
	}

	@Test
	public void wvTileShowsItsPageAndAnUnreachableOneShows404() throws Exception {
		Activity page = AppDriver.openTile(home, "天气预报");
		assertEquals("天气预报", ((TextView) page.findViewById(R.id.actionbarText)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.webView1);
		assertTrue(loads(web, page("/pages/weather.html?userInfo=")));
		// 页面连不上时，WebView 报错给它的 client
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", page("/pages/weather.html"));
		// The reported error replaces the page with the 404 page.
		assertTrue(loads(web, NOT_FOUND));
		// the 404 page's button calls jsRefresh.reloadUrl(), which loads the page's own address again
		assertTrue(new String(page.getAssets().open("404error.html").readAllBytes(), "UTF-8").contains("jsRefresh.reloadUrl()"));
		AppDriver.jsCall(web, "jsRefresh", "reloadUrl");
		// The reload loads the address that failed, with userInfo again.
		assertTrue(loads(web, page("/pages/weather.html?userInfo=")));
		page.findViewById(R.id.btnBack).performClick();
		// The back button finishes the screen.
		assertTrue(page.isFinishing());
	}
}
