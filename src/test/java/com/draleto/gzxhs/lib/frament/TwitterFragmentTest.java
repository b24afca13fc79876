/*
 * Opens the third tab (index 2) of the 互动 tile, a topic list, and waits for the server's rows to
 * replace the cached ones, told apart by a non-null file list. The first row is checked for its
 * title, abstract and first image, then tapped to open a WebDetailActivity with type 1, whose web
 * view must load the intent's URL. That page's publish button must be shown and must open
 * NewsCommentContentActivity for item 603-1, carrying the topic title to its action bar.
 */
package com.draleto.gzxhs.lib.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.activity.NewsCommentContentActivity;
import com.draleto.gzxhs.lib.activity.WebDetailActivity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwitterFragmentTest extends AppDriver.WithServer {
	/** I3 小话题列表 -> 话题页（带发表评论按钮）-> 写评论页 */
	@Test
	public void topicsListOpensTopicPageWhoseButtonOpensTheCommentPage() {
		View topics = AppDriver.page(AppDriver.openTile(app.startToHome(), "互动"), 2);
		ListView list = (ListView) topics.findViewById(R.id.listViewVertical);
		// the cached rows (kept without their files) show first; the server's list follows
		AppDriver.idleUntil(15000, () -> list.getCount() == 2 && ((NewsEntity) list.getAdapter().getItem(0)).getFiles() != null);
		// A fresh row view for item 0, built after the wait so it shows the server's row with its
		// files.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("你最喜欢家乡哪道菜？", ((TextView) row.findViewById(R.id.twitterTitle)).getText().toString());
		assertEquals("说说你心中的家乡味道。", ((TextView) row.findViewById(R.id.twitterAbstract)).getText().toString());
		// The first image slot is visible because the server's row has files.
		assertEquals(View.VISIBLE, row.findViewById(R.id.twitterImg1).getVisibility());

		list.performItemClick(null, 0, 0);
		Intent it = AppDriver.nextStarted();
		assertEquals(WebDetailActivity.class.getName(), it.getComponent().getClassName());
		// The page type comes as the int extra "type"; 0 would mean the extra is missing.
		assertEquals(1, it.getIntExtra("type", 0));
		WebDetailActivity page = AppDriver.open(it);
		WebView web = (WebView) page.findViewById(R.id.webView1);
		// The web view loads asynchronously, so the test waits up to 10 s for any loaded URL.
		assertTrue(AppDriver.idleUntil(10000, () -> shadowOf(web).getLastLoadedUrl() != null));
		// The loaded URL starts with the intent's URL and may carry more after it.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(it.getStringExtra("url")));

		View publish = page.findViewById(R.id.btnPublishReport);
		assertEquals(View.VISIBLE, publish.getVisibility());
		publish.performClick();
		it = AppDriver.nextStarted();
		assertEquals(NewsCommentContentActivity.class.getName(), it.getComponent().getClassName());
		// The comment page receives the topic as a NewsEntity with id 603-1, along with its title
		// as a separate extra.
		assertEquals("603-1", ((NewsEntity) it.getSerializableExtra("NEWS")).getId());
		assertEquals("你最喜欢家乡哪道菜？", it.getStringExtra("title"));
		NewsCommentContentActivity comment = AppDriver.open(it);
		assertEquals("你最喜欢家乡哪道菜？", ((TextView) comment.findViewById(R.id.actionbarText)).getText().toString());
	}
}
