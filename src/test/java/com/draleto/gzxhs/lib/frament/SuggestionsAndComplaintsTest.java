/*
 * Runs one list-and-form path, listThenPost, in two tests that differ only in their arguments. The
 * suggestions test uses tab 1 of the 互动 tile, topic 602 and SuggestCommentActivity; the complaints
 * test uses tab 4 of the 乡村旅游 tile, topic 405 and TourCompainActivity. The path checks that the
 * list's first row opens the topic's first article, that the publish button opens the form with
 * the topic, and that the submitted title and detail reach AddNew. It ends with a refresh that
 * lists the new post first.
 */
package com.draleto.gzxhs.lib.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.activity.SuggestCommentActivity;
import com.draleto.gzxhs.lib.activity.WebNewsDetailActivity;
import com.draleto.gzxhs.lib.activity.tour.TourCompainActivity;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;
import com.draleto.gzxhs.view.PullToRefreshView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J14 建议 and J15 投诉: the same list-and-form path, each with its own column, form and values. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsAndComplaintsTest extends AppDriver.WithServer {
	/** I2 建议列表 -> 文章；发表 -> 建议表单，提交 AddNew 后列表里有这条建议 */
	@Test
	public void suggestionsListAndWritingOne() {
		// The last argument is the toast expected after submitting: "published, waiting for the
		// administrator's review".
		listThenPost("互动", 1, "建议增开城乡公交班次", "602", SuggestCommentActivity.class, "多建公厕", "集市附近缺少公厕",
				"发表成功，等待管理员审核中...");
	}

	/** U4 维权曝光台列表 -> 文章；发表 -> 投诉表单，提交 AddNew 后列表里有这条投诉 */
	@Test
	public void complaintsListAndFilingOne() {
		// Same path with the complaint form; its toast says the complaint awaits review instead.
		listThenPost("乡村旅游", 4, "景区停车乱收费", "405", TourCompainActivity.class, "停车乱收费", "停车一次收了二十元",
				"投诉成功，等待管理员审核中...");
	}

	/** The list of the tile's tab: its first row opens the topic's first article; the publish button opens the form, whose post is listed first after a refresh. */
	private void listThenPost(String tile, int tab, String first, String topic, Class<?> form, String title, String detail,
			String toast) {
		// tab is the page index inside the column opened from the tile.
		View posts = AppDriver.page(AppDriver.openTile(app.startToHome(), tile), tab);
		ListView list = (ListView) posts.findViewById(R.id.listViewVertical);
		// The wait is not asserted; a missing second row makes the title check below fail.
		AppDriver.idleUntil(15000, () -> list.getCount() == 2);
		assertEquals(first, title(list, 0));
		list.performItemClick(null, 0, 0);
		Intent it = AppDriver.nextStarted();
		assertEquals(WebNewsDetailActivity.class.getName(), it.getComponent().getClassName());
		// The article id is the topic id followed by "-1", e.g. 602-1.
		assertTrue(it.getStringExtra("url").endsWith("NewsDetail.aspx?id=" + topic + "-1"));

		posts.findViewById(R.id.btnPublishReport).performClick();
		it = AppDriver.nextStarted();
		assertEquals(form.getName(), it.getComponent().getClassName());
		// The form receives the topic as a MainTopicEntity under the extra "topic".
		assertEquals(topic, ((MainTopicEntity) it.getSerializableExtra("topic")).getId());
		Activity write = AppDriver.open(it);
		View fields = AppDriver.page(write, 0);
		((EditText) fields.findViewById(R.id.reportTitle)).setText(title);
		((EditText) fields.findViewById(R.id.reportContent)).setText(detail);
		fields.findViewById(R.id.reportBtnSubmit).performClick();
		// Submission goes to the server off the main thread, so the toast is read only after the
		// form has finished itself.
		assertTrue(AppDriver.idleUntil(10000, write::isFinishing));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// Each test posts once, so the first AddNew request is this post; its data field is JSON.
		JsonObject data = JsonParser.parseString(app.server.getRequests("AddNew").get(0).get("data")).getAsJsonObject();
		assertEquals(topic, data.get("topicType").getAsString());
		assertEquals(title, data.get("title").getAsString());
		assertEquals(detail, data.get("detail").getAsString());

		((PullToRefreshView) posts.findViewById(R.id.main_pull_refresh_view)).runHeaderRefresh();
		// After the refresh, the list grows from two rows to three.
		assertTrue(AppDriver.idleUntil(15000, () -> list.getCount() == 3));
		assertEquals(title, title(list, 0));
	}

	private static String title(ListView list, int i) {
		// Both lists use the same row layout, with the title in suggestTitle.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.suggestTitle)).getText().toString();
	}
}
