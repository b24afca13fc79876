/*
 * Two tests of the background upload queue. In the first, mobile data with the Wi-Fi-only setting
 * (turned on from the personal centre) keeps a report with a 65536-byte photo unsent, and the file
 * manager's uploading page lists it as waiting. After a switch to Wi-Fi with a connectivity
 * broadcast, the text and the photo are sent and the report moves to the uploaded page. In the
 * second, on mobile data without that setting and without a broadcast, a report and a file at a
 * nonexistent path are queued directly: AddNew goes once, the file is tried three times and then
 * stays queued. network fakes the active connection, and rows flattens an expandable list into one
 * string for comparison.
 */
package com.draleto.gzxhs.lib.missionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.activity.filemanage.FileManageActivity;
import com.draleto.gzxhs.lib.entity.FileEntity;
import com.draleto.gzxhs.lib.entity.MissionEntity;
import com.draleto.gzxhs.lib.entity.MultimediaEntity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;
import com.draleto.gzxhs.ny.activity.HomeActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MissionServiceTest extends AppDriver.WithServer {
	/** 只在 Wi-Fi 上传：移动网络下报料留在“正在上传”里等待，连上 Wi-Fi 后发出并移到“已上传” */
	@Test
	public void reportWaitsOnMobileWhenWifiOnlyThenUploadsOnWifiAsTheFileManagerShows() throws IOException {
		HomeActivity home = app.startToHome();
		// The mobile connection is set, with a broadcast, before the setting is turned on.
		network(ConnectivityManager.TYPE_MOBILE, true);
		home.findViewById(R.id.btnSetting).performClick();
		View center = AppDriver.page(AppDriver.open(AppDriver.awaitStarted(5000)), 0);
		// One click turns the Wi-Fi-only upload setting on.
		center.findViewById(R.id.setting_toggle_WifiTransOnly).performClick();

		View bids = AppDriver.page(AppDriver.openTile(home, "互动"), 0);
		bids.findViewById(R.id.btnPublishReport).performClick();
		Activity report = AppDriver.open(AppDriver.nextStarted());
		View form = AppDriver.page(report, 0);
		form.findViewById(R.id.reportBtnInsert).performClick();
		form.findViewById(R.id.reportInsertImage).performClick();
		Intent camera = shadowOf(report).getNextStartedActivityForResult().intent;
		Files.write(Paths.get(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), new byte[65536]);
		shadowOf(report).receiveResult(camera, Activity.RESULT_OK, null);
		((EditText) form.findViewById(R.id.reportTitle)).setText("路灯坏了");
		((EditText) form.findViewById(R.id.reportContent)).setText("村口路灯不亮");
		form.findViewById(R.id.reportBtnSubmit).performClick();
		// A fixed 2 s pause (the condition never holds) lets any upload start; none may have
		// reached the server.
		AppDriver.idleUntil(2000, () -> false);
		assertEquals(0, app.server.getRequests("UploadFiles").size() + app.server.getRequests("AddNew").size());

		center.findViewById(R.id.btnFakeBtnFileUpload).performClick();
		Intent it = AppDriver.nextStarted();
		assertEquals(FileManageActivity.class.getName(), it.getComponent().getClassName());
		Activity manager = AppDriver.open(it);
		// Page 1 of the file manager is the uploading list; page 0, read below, is the uploaded
		// one.
		ExpandableListView uploading = (ExpandableListView) AppDriver.page(manager, 1).findViewById(R.id.expandableListView1);
		// One group: title, description "共1个文件" (one file), and its single child's progress "等待"
		// (waiting).
		assertEquals("路灯坏了 共1个文件 等待", rows(uploading));

		// The broadcast makes the service look at the network again, now Wi-Fi, and send the
		// waiting report.
		network(ConnectivityManager.TYPE_WIFI, true);
		assertTrue(AppDriver.idleUntil(15000, () -> app.server.getRequests("AddNew").size() == 1
				&& uploading.getExpandableListAdapter().getGroupCount() == 0));
		// The stored upload for the photo's fileID has all 65536 bytes.
		assertEquals(65536, app.server.getUpload(fileId(app.server.getRequests("UploadFiles").get(0))).length);
		ExpandableListView uploaded = (ExpandableListView) AppDriver.page(manager, 0).findViewById(R.id.expandableListView1);
		// The same report is now listed as uploaded with progress "完成" (done).
		assertEquals("路灯坏了 共1个文件 完成", rows(uploaded));
	}

	/** 移动网络、未设只用 Wi-Fi 时照常上传；传不上的文件共试 3 次，之后留在队列里不再发 */
	@Test
	public void onMobileAFailingFileIsTriedThreeTimesAndTheTextStillGoes() {
		app.startToHome();
		// 不发网络变化广播：它会让服务再排一轮上传，与下面加入的任务同时启动两个上传线程
		network(ConnectivityManager.TYPE_MOBILE, false);
		// Gson's lenient parsing accepts the unquoted names and single quotes in these JSON
		// strings.
		MultimediaEntity report = new Gson().fromJson("{id:'r1',topicType:'601',title:'路灯坏了',detail:'村口路灯不亮'}",
				MultimediaEntity.class);
		FileEntity file = new Gson().fromJson("{fileID:'f1',multimediaEntityID:'r1',attachmentType:'jpg',fileName:'a.jpg',"
				+ "attachmentPath:'/no/such/a.jpg'}", FileEntity.class);
		// The file's mission is queued before the report's, in one call.
		MyApplication.getApplication().addMission(Arrays.asList(file.toMissionEntity(), report.toMissionEntity()));

		assertTrue(AppDriver.idleUntil(15000, () -> app.server.getRequests("AddNew").size() == 1));
		// Pauses another second after AddNew so any remaining file retries can happen before the
		// count is read.
		AppDriver.idleUntil(1000, () -> false);
		// The missing file fails each time and is sent exactly three times in all.
		assertEquals(3, app.server.getRequests("UploadFiles").size());
		List<MissionEntity> left = MyApplication.getApplication().missionService.getAllMission();
		assertEquals(1, left.size());
		assertEquals("f1", left.get(0).getId());
		// Only the file's mission is left, with its try count at 3; the report's mission is gone.
		assertEquals(3, left.get(0).getTimes());
	}

	/** 模拟网络切换（移动网络带子类型名，如手机上的 LTE） */
	private static void network(int type, boolean broadcast) {
		Context app = RuntimeEnvironment.getApplication();
		// A connected NetworkInfo of the given type, marked available.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		// The subtype is set to LTE with its name for every type, Wi-Fi included.
		info.setSubtype(TelephonyManager.NETWORK_TYPE_LTE, "LTE");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		// Without the broadcast, only later reads of the active network see the change.
		if (broadcast) {
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	/** 各组：标题、文件数、各文件的进度，以空格分隔 */
	private static String rows(ExpandableListView list) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		StringBuilder s = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++) {
			// Group views are built expanded and without a view to reuse, so each call makes a
			// fresh view.
			View group = a.getGroupView(g, true, null, list);
			s.append(((TextView) group.findViewById(R.id.umTitle)).getText()).append(' ')
					.append(((TextView) group.findViewById(R.id.umDescription)).getText());
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				s.append(' ').append(((TextView) a.getChildView(g, c, false, null, list).findViewById(R.id.umUploadProgress)).getText());
			}
		}
		// E.g. one group with one waiting file gives "路灯坏了 共1个文件 等待"; an empty list gives "".
		return s.toString();
	}

	private static String fileId(Map<String, String> upload) {
		// The fileInfo field holds JSON, from which the fileID under which the server stored the
		// bytes is read.
		return JsonParser.parseString(upload.get("fileInfo")).getAsJsonObject().get("fileID").getAsString();
	}
}
