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

@RunWith(RobolectricTestRunner.class)
public class SuggestCommentFragmentTest extends AppDriver.WithServer {
	/** I2 建议列表 -> 文章；发表 -> 建议表单，提交 AddNew 后列表里有这条建议 */
	@Test
	public void suggestionsListAndWritingOne() {
		View suggestions = AppDriver.page(AppDriver.openTile(app.startToHome(), "互动"), 1);
		ListView list = (ListView) suggestions.findViewById(R.id.listViewVertical);
		AppDriver.idleUntil(15000, () -> list.getCount() == 2);
		assertEquals("建议增开城乡公交班次", title(list, 0));
		list.performItemClick(null, 0, 0);
		Intent it = AppDriver.nextStarted();
		assertEquals(WebNewsDetailActivity.class.getName(), it.getComponent().getClassName());
		assertTrue(it.getStringExtra("url").endsWith("NewsDetail.aspx?id=602-1"));

		suggestions.findViewById(R.id.btnPublishReport).performClick();
		it = AppDriver.nextStarted();
		assertEquals(SuggestCommentActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("602", ((MainTopicEntity) it.getSerializableExtra("topic")).getId());
		Activity write = AppDriver.open(it);
		View form = AppDriver.page(write, 0);
		((EditText) form.findViewById(R.id.reportTitle)).setText("多建公厕");
		((EditText) form.findViewById(R.id.reportContent)).setText("集市附近缺少公厕");
		form.findViewById(R.id.reportBtnSubmit).performClick();
		assertTrue(AppDriver.idleUntil(10000, write::isFinishing));
		assertEquals("发表成功，等待管理员审核中...", ShadowToast.getTextOfLatestToast());
		JsonObject data = JsonParser.parseString(app.server.getRequests("AddNew").get(0).get("data")).getAsJsonObject();
		assertEquals("602", data.get("topicType").getAsString());
		assertEquals("多建公厕", data.get("title").getAsString());
		assertEquals("集市附近缺少公厕", data.get("detail").getAsString());

		((PullToRefreshView) suggestions.findViewById(R.id.main_pull_refresh_view)).runHeaderRefresh();
		assertTrue(AppDriver.idleUntil(15000, () -> list.getCount() == 3));
		assertEquals("多建公厕", title(list, 0));
	}

	private static String title(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.suggestTitle)).getText().toString();
	}
}
