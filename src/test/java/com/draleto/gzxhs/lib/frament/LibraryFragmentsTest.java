/*
 * Hosts three library fragments in a bare FragmentActivity: a column news list, a hospital list
 * and an article web page. startToHome fills the local topic tables, so topics are looked up there
 * by otherName (M4, H2 and N1). Each list waits for its two rows from the server, and taps are
 * checked through the url extra of the next started intent. The article fragment must load the
 * item's URL with userInfo appended, show the comment count, and open the comment screen for the
 * same article.
 */
package com.draleto.gzxhs.lib.frament;

import static com.draleto.gzxhs.ny.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.NewsCommentActivity;
import com.draleto.gzxhs.lib.activity.WebDetailActivity;
import com.draleto.gzxhs.lib.activity.WebNewsDetailActivity;
import com.draleto.gzxhs.lib.db.MainTopicDb;
import com.draleto.gzxhs.lib.db.PoliticsNewsDb;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.activity.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J25: the library's fragments no screen of this app creates, hosted as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest extends AppDriver.WithServer {
	@Test
	public void columnNewsHospitalListAndArticleFragments() {
		app.startToHome(); // the stand-in's columns are in the local tables from here on
		MainTopicDb topics = MainTopicDb.getIntence();

		// WebDetailActivity is the screen whose url extra is checked after the news tap.
		FragmentActivity host = host(new ClumnNewsFrament(topics.getMainTopicByOtherName("M4").get(0), 0,
				WebDetailActivity.class, CommonActivity.class), new Intent());
		ListView columns = (ListView) host.findViewById(R.id.arrayListView);
		assertTrue(AppDriver.idleUntil(10000, () -> columns.getAdapter().getCount() == 2));
		View row = columns.getAdapter().getView(0, null, columns);
		assertEquals("办事指南", text(row, R.id.clumnName));
		// The first news row inside the first column row's newsLinearLayout; its first child takes
		// the click.
		ViewGroup news = (ViewGroup) ((ViewGroup) row.findViewById(R.id.newsLinearLayout)).getChildAt(0);
		assertEquals("不动产登记指南", text(news, R.id.newsTitle));
		news.getChildAt(0).performClick();
		assertEquals(app.server.getAddress() + "/xhcityny/page/NewsDetail.aspx?id=2021-1",
				AppDriver.nextStarted().getStringExtra("url"));

		MainTopicEntity hospital = topics.getMainTopicByOtherName("H2").get(0);
		host = host(new FacilitateHospitialFragment(hospital, 0, WebDetailActivity.class), new Intent());
		ListView list = (ListView) host.findViewById(R.id.listViewVertical);
		assertTrue(AppDriver.idleUntil(10000, () -> list.getAdapter().getCount() == 2));
		row = list.getAdapter().getView(0, null, list);
		// Title, description and visit count are joined with spaces, so one assertion checks all
		// three.
		assertEquals("县人民医院 二级甲等综合医院。 35",
				text(row, R.id.facTitle) + " " + text(row, R.id.facDescription) + " " + text(row, R.id.facVisitCounts));
		list.performItemClick(row, 0, 0);
		// The URL carries the hospital row's id and the topic title as topicname.
		assertEquals(app.server.getAddress() + "/xhcityny/page/NewsDetail.aspx?id=16-1&topicname=医院",
				AppDriver.nextStarted().getStringExtra("url"));

		MainTopicEntity column = topics.getMainTopicByOtherName("N1").get(0);
		// The article is the first stored news of column N1, read from the local table.
		NewsEntity item = PoliticsNewsDb.getIntence().getClumnNewsList(column.getId()).get(0);
		Intent intent = new Intent().putExtra("topic", column);
		// The activity is built first, with the topic in its intent, because the ProgressBar needs
		// it as a context. This is why host(activity, fragment) is used here.
		FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
		host(page, new NewsDetailWebFragment(item, new ProgressBar(page), NewsCommentActivity.class,
				WebNewsDetailActivity.class, WebDetailActivity.class));
		WebView web = (WebView) page.findViewById(R.id.articleWebView);
		assertTrue(AppDriver.idleUntil(10000, () -> shadowOf(web).getLastLoadedUrl() != null));
		// Only the prefix up to userInfo= is checked.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(item.getWebUrl() + "&userInfo="));
		assertEquals(String.valueOf(item.getCommentCout()), text(page.getWindow().getDecorView(), R.id.redDot));
		page.findViewById(R.id.btnComment).performClick();
		assertEquals(item.getId(), ((NewsEntity) AppDriver.nextStarted().getSerializableExtra("NEWS")).getId());
	}

	private static FragmentActivity host(Fragment fragment, Intent intent) {
		return host(Robolectric.buildActivity(FragmentActivity.class, intent).setup().get(), fragment);
	}

	private static FragmentActivity host(FragmentActivity activity, Fragment fragment) {
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit at once, so the fragment's views can be found as soon as host returns.
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity;
	}
}
