/*
 * Drives the upload screen of the V3 page. A video recorded through VideoCaptureActivity, or
 * picked through FileDialogActivity, is listed by its first frame, can be played or removed, and
 * is submitted for background upload. The test writes each video file itself, registers a frame
 * for it with Robolectric's MediaMetadataRetriever, and passes results back with receiveResult.
 * The second test checks the capture screen's 60-second limit by moving its tick counter forward.
 */
package com.draleto.gzxhs.lib.activity.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.draleto.gzxhs.lib.activity.selectfile.FileDialogActivity;
import com.draleto.gzxhs.lib.entity.VideoInfoData;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J17: V3's upload button; a video recorded (VideoCaptureActivity) or picked, listed, removed, submitted. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordTest extends AppDriver.WithServer {
	/** Opens the capture screen with its preview surface created, as the device does. */
	private static VideoCaptureActivity openCapture(Intent intent) {
		VideoCaptureActivity capture = AppDriver.open(intent);
		SurfaceView surface = (SurfaceView) capture.findViewById(R.id.surfaceView1);
		// A Robolectric SurfaceView never creates its surface itself, so each registered callback
		// is told that it was created.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		return capture;
	}

	/** A video file, and the frame the device's decoder takes from it. */
	private static void write(File video) throws IOException {
		video.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(video)) {
			// 2048 zero bytes give the file a nonzero length.
			out.write(new byte[2048]);
		}
		// A 64x48 frame is registered at time 1000 for the file's path, so the retriever can
		// return it when the screen makes a thumbnail.
		ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getAbsolutePath()), 1000,
				Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void recordsOrPicksAVideoListsItAndQueuesItsUpload() throws Exception {
		AppDriver.page(AppDriver.openTile(app.startToHome(), "视听"), 2).findViewById(R.id.btnUploadVideoShot).performClick();
		VideoRecordActivity record = AppDriver.open(AppDriver.nextStarted());
		record.findViewById(R.id.uploadVideoNow).performClick();
		Intent capturing = shadowOf(record).getNextStartedActivityForResult().intent;
		// The capture intent names the output file in EXTRA_OUTPUT; the test writes the video to
		// that path.
		String path = capturing.getStringExtra(MediaStore.EXTRA_OUTPUT);
		VideoCaptureActivity capture = openCapture(capturing);
		capture.findViewById(R.id.btnRecoder).performClick();
		assertTrue(capture.mRecorder.isRecording);
		// The file is written while recording, so it exists by the time the second tap stops the
		// recording and returns OK.
		write(new File(path)); // what the recorder wrote
		capture.findViewById(R.id.btnRecoder).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		shadowOf(record).receiveResult(capturing, Activity.RESULT_OK, shadowOf(capture).getResultIntent());

		// listed as its first frame; a tap plays the recorded file
		GridView list = (GridView) record.findViewById(R.id.uploadImageshot);
		assertEquals(1, list.getAdapter().getCount());
		// The thumbnail is saved next to the video, with .jpg in place of .mp4.
		assertTrue(new File(path.replace(".mp4", ".jpg")).exists());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The play intent carries a list of videos, whose first entry is the recorded path.
		assertEquals(path, ((VideoInfoData) ((ArrayList<?>) AppDriver.nextStarted().getSerializableExtra("videos")).get(0)).getUrl());

		// removed: nothing to submit; then one picked from the SD card instead
		list.getAdapter().getView(0, null, list).findViewById(R.id.fileDelete).performClick();
		((EditText) record.findViewById(R.id.uploadVideoTitle)).setText("桥面破损");
		((EditText) record.findViewById(R.id.uploadVideoDescr)).setText("村口石桥桥面有裂缝。");
		// With the only video removed, submitting is refused even though the title and description
		// are filled in.
		record.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请先选择或拍摄视频!", ShadowToast.getTextOfLatestToast());
		File picked = new File(Environment.getExternalStorageDirectory(), "qiao.mp4");
		write(picked);
		record.findViewById(R.id.uploadVideoSelection).performClick();
		Intent choosing = shadowOf(record).getNextStartedActivityForResult().intent;
		FileDialogActivity chooser = AppDriver.open(choosing);
		ListView rows = (ListView) chooser.findViewById(android.R.id.list);
		// The chooser's rows are File objects. Only the row equal to the written file is tapped,
		// which sets the chooser's result.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (picked.equals(rows.getAdapter().getItem(i))) {
				rows.performItemClick(null, i, i);
			}
		}
		// The chooser's own result code and intent are passed back, as the system would do.
		shadowOf(record).receiveResult(choosing, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		assertEquals(1, list.getAdapter().getCount());

		record.findViewById(R.id.btnSubmit).performClick();
		assertEquals("提交成功，已加入后台上传", ShadowToast.getTextOfLatestToast());
		assertTrue(record.isFinishing());
		// Submitting only queues the upload, so the AddNew request is awaited after the screen has
		// finished.
		assertTrue(AppDriver.idleUntil(20000, () -> !app.server.getRequests("AddNew").isEmpty()));
		String added = app.server.getRequests("AddNew").get(0).get("data");
		assertTrue(added, added.contains("\"topicType\":\"503\"") && added.contains("桥面破损"));
		assertEquals(1, app.server.getRequests("UploadFMSFile").size()); // the video alone, to the public server
		// The file info names the picked file, not the recording that was removed.
		assertTrue(app.server.getRequests("UploadFMSFile").get(0).get("fileInfo").contains("qiao.mp4"));
	}

	/** The recorder's time limit: the 61st tick of its clock (the first comes at once) ends the recording. */
	@Test
	public void recordingStopsAfterSixtySeconds() {
		// The path goes in the app's files directory; the test never writes it, because it only
		// checks the timer.
		String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "limit.mp4").getAbsolutePath();
		VideoCaptureActivity capture = openCapture(new Intent(RuntimeEnvironment.getApplication(), VideoCaptureActivity.class)
				.putExtra(MediaStore.EXTRA_OUTPUT, path));
		capture.findViewById(R.id.btnRecoder).performClick();
		// Setting timeSize to 59 leaves a single tick before the count reaches 60.
		capture.timeSize = 59; // a minute of ticks already counted
		assertTrue(AppDriver.idleUntil(5000, () -> capture.timeSize == 60));
		// At 60 the recording is still running; only the tick after it finishes the screen and
		// shows the limit toast.
		assertFalse(capture.isFinishing());
		assertTrue(AppDriver.idleUntil(5000, () -> capture.isFinishing()));
		assertEquals("录制时间只能少于60秒", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// The result carries the output path under RESULT_FILE, and the recorder's camera field is
		// cleared.
		assertEquals(path, shadowOf(capture).getResultIntent().getStringExtra("RESULT_FILE"));
		assertNull(capture.mRecorder.camera);
	}
}
