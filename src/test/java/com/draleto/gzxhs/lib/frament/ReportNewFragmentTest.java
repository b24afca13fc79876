/*
 * Follows a report from the first tab of the 互动 tile to the test server. It checks the two-row bid
 * list, whose row opens the article page, then opens the report form and attaches a camera photo,
 * a video picked from the file chooser and deleted again, a recorded video and an audio clip.
 * After submission it checks the report and its three files in MultimediaDb, then waits for the
 * background upload: one AddNew, two UploadFiles and the video through UploadFMSFile. A pull
 * refresh finally shows the new report first. The helpers fake the capture apps: request clicks a
 * button and takes the intent it started for a result, write creates a zero-filled file of the
 * given size at the path that intent names, and receiveResult hands the outcome back.
 */
package com.draleto.gzxhs.lib.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.activity.WebDetailActivity;
import com.draleto.gzxhs.lib.activity.hot.ReportNewActivity;
import com.draleto.gzxhs.lib.activity.selectfile.FileDialogActivity;
import com.draleto.gzxhs.lib.db.MultimediaDb;
import com.draleto.gzxhs.lib.entity.MultimediaEntity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;
import com.draleto.gzxhs.view.PullToRefreshView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportNewFragmentTest extends AppDriver.WithServer {
	/** I1 列表 -> 报料：拍照、选视频后删掉、录像、录音，提交后存库并在后台上传 */
	@Test
	public void bidsListThenReportWithPhotoVideoAudioIsStoredAndUploaded() throws IOException {
		View bids = AppDriver.page(AppDriver.openTile(app.startToHome(), "互动"), 0);
		ListView list = (ListView) bids.findViewById(R.id.listViewVertical);
		// The wait is not asserted; if the two rows never come, the title check below fails
		// instead.
		AppDriver.idleUntil(15000, () -> list.getCount() == 2);
		assertEquals("村道硬化工程招标公告", title(list, 0));
		list.performItemClick(null, 0, 0);
		Intent page = AppDriver.nextStarted();
		assertEquals(WebDetailActivity.class.getName(), page.getComponent().getClassName());
		// The article URL ends with id 601-1, the first item of topic 601.
		assertTrue(page.getStringExtra("url").endsWith("NewsDetail.aspx?id=601-1"));

		bids.findViewById(R.id.btnPublishReport).performClick();
		Intent publish = AppDriver.nextStarted();
		// The publish button passes the topic as the string extra topicId.
		assertEquals("601", publish.getStringExtra("topicId"));
		ReportNewActivity report = AppDriver.open(publish);
		View form = AppDriver.page(report, 0);
		GridView grid = (GridView) form.findViewById(R.id.reportAddonList);
		// The insert button is pressed before any of the capture buttons below is used.
		form.findViewById(R.id.reportBtnInsert).performClick();

		// The camera intent names its output file as a Uri in EXTRA_OUTPUT; 300 bytes are written
		// there before reporting success with no data.
		Intent camera = request(report, form, R.id.reportInsertImage);
		write(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 300);
		shadowOf(report).receiveResult(camera, Activity.RESULT_OK, null);
		// 从文件选择器选一段视频，再从列表删掉
		File clip = write(new File(Environment.getExternalStorageDirectory(), "clip.mp4").getPath(), 200);
		// The file chooser is started for a result; Robolectric does not run it, so the test
		// builds it from that intent.
		Intent pick = request(report, form, R.id.reportFileSelect);
		FileDialogActivity picker = Robolectric.buildActivity(FileDialogActivity.class, pick).setup().get();
		ListView files = (ListView) picker.findViewById(android.R.id.list);
		// Clicks the row whose item equals the clip file, comparing by path through File.equals.
		for (int i = 0; i < files.getCount(); i++) {
			if (clip.equals(files.getItemAtPosition(i))) {
				files.performItemClick(null, i, 0);
			}
		}
		// The chooser's own result code and data are handed back to the form as if it had
		// returned.
		shadowOf(report).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The photo and the picked clip make two attachments.
		assertEquals(2, grid.getAdapter().getCount());
		// getView builds a fresh view for row 1 (the clip); its delete button acts on the
		// adapter's data, dropping the count to one.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.fileDelete).performClick();
		assertEquals(1, grid.getAdapter().getCount());
		// 删掉后又能录像
		Intent video = request(report, form, R.id.reportInsertVideo);
		// Unlike the camera, the video intent carries EXTRA_OUTPUT as a plain string path.
		String videoPath = video.getStringExtra(MediaStore.EXTRA_OUTPUT);
		write(videoPath, 500);
		// Registers a frame at time 1000 for this path so the shadow MediaMetadataRetriever can
		// return a thumbnail for the video.
		ShadowMediaMetadataRetriever.addFrame(videoPath, 1000, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		shadowOf(report).receiveResult(video, Activity.RESULT_OK, null);
		Intent audio = request(report, form, R.id.reportInsertAudio);
		// The audio intent names its file under the extra "path".
		write(audio.getStringExtra("path"), 100);
		shadowOf(report).receiveResult(audio, Activity.RESULT_OK, null);
		// Photo, recorded video and audio make three attachments.
		assertEquals(3, grid.getAdapter().getCount());

		((EditText) form.findViewById(R.id.reportTitle)).setText("路灯坏了");
		((EditText) form.findViewById(R.id.reportContent)).setText("村口路灯不亮");
		form.findViewById(R.id.reportBtnSubmit).performClick();
		// Submission only stores the report and queues it: the toast says it was added to the
		// background upload, and the form finishes at once.
		assertEquals("提交成功，已加入后台上传", ShadowToast.getTextOfLatestToast());
		assertTrue(report.isFinishing());
		List<MultimediaEntity> stored = MultimediaDb.getIntence().getMultimediaListByTopic("601");
		assertEquals("路灯坏了", stored.get(0).getTitle());
		// The stored report has exactly the three attachments left after the deletion.
		assertEquals(3, MultimediaDb.getIntence().getMultimediaFileList(stored.get(0).getId()).size());

		// MissionService 在 Wi-Fi 下发出正文和三个文件，视频走 UploadFMSFile
		assertTrue(AppDriver.idleUntil(15000, () -> app.server.getRequests("AddNew").size() == 1
				&& app.server.getRequests("UploadFiles").size() == 2 && app.server.getRequests("UploadFMSFile").size() == 1));
		// The AddNew request's data field is JSON whose topicType is 601.
		assertEquals("601", json(app.server.getRequests("AddNew").get(0), "data").get("topicType").getAsString());
		JsonObject mp4 = json(app.server.getRequests("UploadFMSFile").get(0), "fileInfo");
		assertEquals(new File(videoPath).getName(), mp4.get("fileName").getAsString());
		// The server kept the uploaded video under its fileID, and its length matches the 500
		// bytes written.
		assertEquals(500, app.server.getUpload(mp4.get("fileID").getAsString()).length);

		// 下拉刷新后列表里有这条报料
		((PullToRefreshView) bids.findViewById(R.id.main_pull_refresh_view)).runHeaderRefresh();
		// After the refresh, the list grows from two rows to three, with the new report at the
		// top.
		assertTrue(AppDriver.idleUntil(15000, () -> list.getCount() == 3));
		assertEquals("路灯坏了", title(list, 0));
	}

	/** 点按钮，取它为拍摄、录音或选文件启动的 Intent */
	private static Intent request(Activity screen, View form, int button) {
		form.findViewById(button).performClick();
		// Taking the next started-for-result intent consumes it, so each call returns the intent
		// of its own click.
		return shadowOf(screen).getNextStartedActivityForResult().intent;
	}

	private static File write(String path, int size) throws IOException {
		// Creates or truncates the file; its parent directory must already exist.
		return Files.write(Paths.get(path), new byte[size]).toFile();
	}

	private static String title(ListView list, int i) {
		// Builds a fresh row view from the adapter, so it works whether or not the row is on
		// screen.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.MultimediaTitle)).getText().toString();
	}

	private static JsonObject json(Map<String, String> request, String field) {
		// The request field holds a JSON string, which is parsed into an object.
		return JsonParser.parseString(request.get(field)).getAsJsonObject();
	}
}
