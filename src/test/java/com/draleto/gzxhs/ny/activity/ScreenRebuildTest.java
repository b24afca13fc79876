/*
 * Opens screens through home tiles or direct intents, then has Robolectric destroy and rebuild
 * each one as a rotation or restore would. Each check confirms that fragment views and web pages
 * come back. The helper resolves the activity class from the intent's component, so every intent
 * passed to it needs an explicit component.
 */
package com.draleto.gzxhs.ny.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.draleto.gzxhs.lib.activity.NewsCommentActivity;
import com.draleto.gzxhs.lib.activity.WebDetailActivity;
import com.draleto.gzxhs.lib.activity.filemanage.FileManageActivity;
import com.draleto.gzxhs.lib.activity.tour.TourCompainActivity;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Turning the screen, or coming back after the system closed the app, builds each screen anew. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRebuildTest extends AppDriver.WithServer {
	@SuppressWarnings("unchecked")
	private static Activity rebuilt(Intent it) throws Exception {
		// The unchecked cast assumes the named class is an Activity. setup runs create, start and
		// resume, and then recreate tears the screen down and rebuilds it from its saved state.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(it.getComponent().getClassName());
		return Robolectric.buildActivity(screen, it).setup().recreate().get();
	}

	@Test
	public void everyScreenWithFragmentsSurvivesARebuild() throws Exception {
		HomeActivity home = app.startToHome();
		Context context = RuntimeEnvironment.getApplication();
		String base = app.server.getAddress();
		Gson gson = new Gson();
		// 乡村旅游: news, business and photo tabs; 网页: a web page tab
		Activity tour = rebuilt(AppDriver.clickTile(home, "乡村旅游"));
		// Finding page 3's upload button after the rebuild shows that this fragment was restored.
		assertNotNull(AppDriver.page(tour, 3).findViewById(R.id.btnUploadImageShot));
		Activity web = rebuilt(AppDriver.clickTile(home, "网页"));
		WebView page = (WebView) AppDriver.page(web, 1).findViewById(R.id.webView1);
		// Loading is asynchronous, so this idles up to 10 seconds for the policy page's URL.
		// String.valueOf turns a not-yet-loaded null into text, so startsWith cannot throw.
		assertTrue(AppDriver.idleUntil(10000, () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith(base + "/pages/policy.html")));

		rebuilt(new Intent(context, StartActivity.class));
		rebuilt(new Intent(context, HomeActivity.class));
		rebuilt(new Intent(context, FileManageActivity.class));
		// These screens read an entity from their extras. Gson builds a minimal one from lenient
		// JSON with single quotes and unquoted names.
		rebuilt(new Intent(context, TourCompainActivity.class)
				.putExtra("topic", gson.fromJson("{id:'405',title:'维权曝光台',otherName:'U4'}", MainTopicEntity.class)));
		rebuilt(new Intent(context, NewsCommentActivity.class).putExtra("NEWS",
				gson.fromJson("{id:'101-1',columnId:'101',title:'县里召开春耕生产动员会'}", NewsEntity.class)));
		Activity detail = rebuilt(new Intent(context, WebDetailActivity.class).putExtra("url", base + "/pages/web.html"));
		WebView detailPage = (WebView) detail.findViewById(R.id.webView1);
		assertTrue(AppDriver.idleUntil(10000, () -> String.valueOf(shadowOf(detailPage).getLastLoadedUrl()).startsWith(base + "/pages/web.html")));
	}
}
