/*
 * Opens three forms, each on the first page of its screen. For each form it fills title and
 * content, taps submit, and expects that form's toast with the screen still open. Afterwards,
 * nothing may be stored locally for topic 601, and the server may have received no AddNew request.
 */
package com.draleto.gzxhs.lib.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.draleto.gzxhs.lib.activity.SuggestCommentActivity;
import com.draleto.gzxhs.lib.activity.hot.ReportNewActivity;
import com.draleto.gzxhs.lib.activity.tour.TourCompainActivity;
import com.draleto.gzxhs.lib.db.MultimediaDb;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 报料、建议、投诉表单：标题或内容为空（含只有空白）时提示并不提交 */
@RunWith(RobolectricTestRunner.class)
public class FormRefusalTest extends AppDriver.WithServer {
	@Test
	public void emptyTitleOrTextIsRefusedWithTheFormsMessage() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ReportNewActivity.class).putExtra("topicId", "601");
		View form = form(it);
		// Whitespace such as a space and newline counts as empty content.
		assertRefused(form, "", "村口路灯不亮", "请输入报料的标题");
		assertRefused(form, "路灯坏了", " \n ", "请输入报料内容");
		// The local multimedia store for topic 601 must stay empty.
		assertTrue(MultimediaDb.getIntence().getMultimediaListByTopic("601").isEmpty());

		// 建议只要求内容
		it = new Intent(RuntimeEnvironment.getApplication(), SuggestCommentActivity.class).putExtra("topic", topic("602"));
		form = form(it);
		assertRefused(form, "多建公厕", "  ", "评论内容不能为空");

		it = new Intent(RuntimeEnvironment.getApplication(), TourCompainActivity.class).putExtra("topic", topic("405"));
		form = form(it);
		// A single-space title is refused like an empty one.
		assertRefused(form, " ", "停车一次收了二十元", "投诉标题不能为空");
		assertRefused(form, "停车乱收费", "", "投诉内容不能为空");

		// Idles one second on a condition that never holds, so a late asynchronous request would
		// already be logged when the server is checked.
		AppDriver.idleUntil(1000, () -> false);
		assertTrue(app.server.getRequests("AddNew").isEmpty());
	}

	private static View form(Intent it) {
		return AppDriver.page(AppDriver.open(it), 0);
	}

	private static void assertRefused(View form, String title, String text, String message) {
		((EditText) form.findViewById(R.id.reportTitle)).setText(title);
		((EditText) form.findViewById(R.id.reportContent)).setText(text);
		// The toast is read right after the click, so the refusal happens synchronously.
		form.findViewById(R.id.reportBtnSubmit).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertFalse(((Activity) form.getContext()).isFinishing());
	}

	private static MainTopicEntity topic(String id) {
		// A topic with only id and title; these screens read it from the topic extra.
		return new Gson().fromJson("{\"id\":\"" + id + "\",\"title\":\"栏目\"}", MainTopicEntity.class);
	}
}
