package com.draleto.gzxhs.lib.activity.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.GridView;

import com.draleto.gzxhs.lib.activity.videoview.VideoViewPlayingActivity;
import com.draleto.gzxhs.lib.entity.VideoInfoData;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;
import com.draleto.gzxhs.ny.activity.CommonActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J17: V3's upload button, a video recorded on the camera, listed and submitted to the upload queue. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.server.stop();
	}

	/** Opens the capture screen the intent names, with its preview surface created (the device does that). */
	static VideoCaptureActivity openCapture(Intent intent) {
		VideoCaptureActivity capture = AppDriver.open(intent);
		SurfaceView surface = (SurfaceView) capture.findViewById(R.id.surfaceView1);
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		return capture;
	}

	@Test
	public void recordsAVideoListsItAndQueuesItsUpload() throws Exception {
		CommonActivity column = AppDriver.openTile(app.startToHome(), "视听");
		ViewPager pager = (ViewPager) column.findViewById(R.id.subViewContainer);
		pager.setCurrentItem(2);
		((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.btnUploadVideoShot).performClick();
		VideoRecordActivity record = AppDriver.open(AppDriver.nextStarted());

		record.findViewById(R.id.uploadVideoNow).performClick();
		Intent capturing = shadowOf(record).getNextStartedActivityForResult().intent;
		String path = capturing.getStringExtra(MediaStore.EXTRA_OUTPUT);
		VideoCaptureActivity capture = openCapture(capturing);
		capture.findViewById(R.id.btnRecoder).performClick();
		assertTrue(capture.mRecorder.isRecording);
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(new byte[2048]); // what the recorder wrote
		}
		ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), 1000,
				Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		capture.findViewById(R.id.btnRecoder).performClick();
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		shadowOf(record).receiveResult(capturing, Activity.RESULT_OK, shadowOf(capture).getResultIntent());

		// listed as its first frame; a tap plays the recorded file
		GridView list = (GridView) record.findViewById(R.id.uploadImageshot);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(new File(path.replace(".mp4", ".jpg")).exists());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent playing = AppDriver.nextStarted();
		assertEquals(VideoViewPlayingActivity.class.getName(), playing.getComponent().getClassName());
		assertEquals(path, ((VideoInfoData) ((ArrayList<?>) playing.getSerializableExtra("videos")).get(0)).getUrl());

		((EditText) record.findViewById(R.id.uploadVideoTitle)).setText("桥面破损");
		((EditText) record.findViewById(R.id.uploadVideoDescr)).setText("村口石桥桥面有裂缝。");
		record.findViewById(R.id.btnSubmit).performClick();
		assertEquals("提交成功，已加入后台上传", ShadowToast.getTextOfLatestToast());
		assertTrue(record.isFinishing());
		assertTrue(AppDriver.idleUntil(20000, () -> !app.server.getRequests("AddNew").isEmpty()));
		Map<String, String> added = app.server.getRequests("AddNew").get(0);
		assertTrue(added.get("data"), added.get("data").contains("\"topicType\":\"503\"") && added.get("data").contains("桥面破损"));
		assertEquals(1, app.server.getRequests("UploadFiles").size() + app.server.getRequests("UploadFMSFile").size());
	}
}
