/*
 * Follows an article's comments from the news tile. The article's red dot counts six comments, the
 * list loads five a page, pulling up adds the sixth and pulling down reloads page one. It then
 * posts a comment from the list's dialog and finds it first on a new visit. Finally it posts from
 * a topic's publish page, checking the 250-character cap and the body of the AddComment request.
 */
package com.draleto.gzxhs.lib.activity;

import static com.draleto.gzxhs.ny.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;
import com.draleto.gzxhs.ny.activity.CommonActivity;
import com.draleto.gzxhs.ny.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsCommentActivityTest extends AppDriver.WithServer {
	@Test
	public void commentsPageAndArePostedFromTheDialogAndFromATopicPage() {
		HomeActivity home = app.startToHome();
		View n1 = page(open(clickTile(home, "新闻资讯")), 0);
		// The news list must have its four rows before the head pager's first image is tapped.
		assertTrue(idleUntil(15000, () -> ((ListView) n1.findViewById(R.id.listViewVertical)).getCount() == 4));
		((ViewPager) n1.findViewById(R.id.vp_image_head)).getChildAt(0).performClick();
		Activity article = open(nextStarted());
		assertEquals("6", ((TextView) article.findViewById(R.id.redDot)).getText());
		article.findViewById(R.id.redDot).performClick();
		// toComments is kept so that the same comment list can be opened again after the dialog's
		// send finishes it.
		Intent toComments = nextStarted();

		// the six comments of the first article, newest first, five a page
		NewsCommentActivity comments = open(toComments);
		assertEquals("县里召开春耕生产动员会", ((TextView) comments.findViewById(R.id.newsDetailTitle)).getText());
		ListView list = (ListView) comments.findViewById(R.id.listView_newsDetailComment);
		assertTrue(idleUntil(10000, () -> list.getCount() == 5));
		assertEquals("盼望风调雨顺。", detail(list, 0));
		// The list is scrolled to its last row so that the upward drag below reads as a pull for
		// page 2.
		list.setSelection(4);
		// A condition that never holds makes idleUntil simply run for 300 ms, letting the scroll
		// settle.
		idleUntil(300, () -> false);
		drag(comments.findViewById(R.id.main_pull_refresh_view), 300, 0);
		assertTrue(idleUntil(10000, () -> list.getCount() == 6));
		assertEquals("种子已经备好了。", detail(list, 5));
		// pulling down shows page 1 again
		list.setSelection(0);
		idleUntil(300, () -> false);
		// At the top, a drag from 0 to 300 is a pull down: it reloads page 1, and the sixth row
		// drops out.
		drag(comments.findViewById(R.id.main_pull_refresh_view), 0, 300);
		assertTrue(idleUntil(10000, () -> list.getCount() == 5));
		assertEquals("盼望风调雨顺。", detail(list, 0));

		// a comment from the dialog is sent, and the list shows it on the next visit
		comments.findViewById(R.id.reportBtnSubmit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.comment_content)).setText("支持");
		dialog.findViewById(R.id.btnSendMsg).performClick();
		assertTrue(idleUntil(10000, comments::isFinishing));
		// Opening the kept intent again loads page 1, where the new comment is the newest and so
		// comes first.
		ListView shown = (ListView) open(toComments).findViewById(R.id.listView_newsDetailComment);
		assertTrue(idleUntil(10000, () -> shown.getCount() == 5));
		assertEquals("支持", detail(shown, 0));

		// a small topic's page: the publish button's page keeps 250 characters and sends them
		CommonActivity talk = open(clickTile(home, "互动"));
		ListView topics = (ListView) page(talk, 2).findViewById(R.id.listViewVertical);
		assertTrue(idleUntil(15000, () -> topics.getCount() > 0));
		topics.performItemClick(null, 0, 0);
		Activity topic = open(nextStarted());
		topic.findViewById(R.id.btnPublishReport).performClick();
		NewsCommentContentActivity write = open(nextStarted());
		TextView text = (TextView) write.findViewById(R.id.comment_content);
		// 260 copies of one character are set, but the field keeps only 250. Appending one more
		// character leaves the length unchanged and shows the limit toast.
		text.setText(new String(new char[260]).replace('\0', '好'));
		assertEquals(250, text.getText().length());
		text.append("多");
		assertEquals("最多不能超过250个字", ShadowToast.getTextOfLatestToast());
		write.findViewById(R.id.news_comment_publish).performClick();
		assertTrue(idleUntil(10000, write::isFinishing));
		assertTrue(ShadowToast.showedToast("评论成功，等待管理员审核中..."));
		// get(1) is the second AddComment request; the first one came from the dialog above.
		String sent = app.server.getRequests("AddComment").get(1).get("data");
		assertTrue(sent.contains("\"id\":\"603-1\"") && sent.contains("\"detail\":\"" + text.getText() + "\""));
	}

	/**
	 * The comment text of a row, which the list's entities carry as their summary.
	 */
	private static String detail(ListView list, int position) {
		return ((NewsEntity) list.getItemAtPosition(position)).getSummary();
	}
}
