package com.draleto.gzxhs.lib.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.activity.tour.TourCompainActivity;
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
public class TourComplaintsFragmentTest extends AppDriver.WithServer {
	/** U4 维权曝光台列表 -> 文章；发表 -> 投诉表单，提交 AddNew 后列表里有这条投诉 */
	@Test
	public void complaintsListAndFilingOne() {
		View complaints = AppDriver.page(AppDriver.openTile(app.startToHome(), "乡村旅游"), 4);
		ListView list = (ListView) complaints.findViewById(R.id.listViewVertical);
		AppDriver.idleUntil(15000, () -> list.getCount() == 2);
		assertEquals("景区停车乱收费", title(list, 0));
		list.performItemClick(null, 0, 0);
		Intent it = AppDriver.nextStarted();
		assertEquals(WebNewsDetailActivity.class.getName(), it.getComponent().getClassName());
		assertTrue(it.getStringExtra("url").endsWith("NewsDetail.aspx?id=405-1"));

		complaints.findViewById(R.id.btnPublishReport).performClick();
		it = AppDriver.nextStarted();
		assertEquals(TourCompainActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("405", ((MainTopicEntity) it.getSerializableExtra("topic")).getId());
		Activity file = AppDriver.open(it);
		View form = AppDriver.page(file, 0);
		((EditText) form.findViewById(R.id.reportTitle)).setText("停车乱收费");
		((EditText) form.findViewById(R.id.reportContent)).setText("停车一次收了二十元");
		form.findViewById(R.id.reportBtnSubmit).performClick();
		assertTrue(AppDriver.idleUntil(10000, file::isFinishing));
		assertEquals("投诉成功，等待管理员审核中...", ShadowToast.getTextOfLatestToast());
		JsonObject data = JsonParser.parseString(app.server.getRequests("AddNew").get(0).get("data")).getAsJsonObject();
		assertEquals("405", data.get("topicType").getAsString());
		assertEquals("停车乱收费", data.get("title").getAsString());
		assertEquals("停车一次收了二十元", data.get("detail").getAsString());

		((PullToRefreshView) complaints.findViewById(R.id.main_pull_refresh_view)).runHeaderRefresh();
		assertTrue(AppDriver.idleUntil(15000, () -> list.getCount() == 3));
		assertEquals("停车乱收费", title(list, 0));
	}

	private static String title(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.suggestTitle)).getText().toString();
	}
}
