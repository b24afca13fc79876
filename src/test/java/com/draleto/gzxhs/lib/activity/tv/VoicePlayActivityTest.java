/*
 * Tests the audio player screen against ShadowMediaPlayer. setUp tells the player how long each
 * mp3 address on the server lasts: 180000 ms and 120000 ms. The first test opens the player from
 * the 视听 tile and goes through play, pause, resume, next and previous, including the toasts at
 * either end of the list. The second gives the first file an 8-second preparation delay and checks
 * that creating the screen does not wait for it. The third gives the screen a news item whose only
 * attachment is a png.
 */
package com.draleto.gzxhs.lib.activity.tv;

import static com.draleto.gzxhs.ny.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.SeekBar;

import com.draleto.gzxhs.lib.entity.AttachmentEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.frament.TVFramentTest;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** J18: an audio news item of V2 played in VoicePlayActivity: its mp3 files, pause, next, previous, progress. */
@RunWith(RobolectricTestRunner.class)
public class VoicePlayActivityTest extends AppDriver.WithServer {
	@Before
	public void setUp() throws Exception {
		// the device's decoder: the stand-in's mp3 files last three and two minutes
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.server.getAddress() + "/media/health.mp3"),
				new ShadowMediaPlayer.MediaInfo(180000, 0));
		// Two minutes, which the screen shows as 02:00 after stepping to the next file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.server.getAddress() + "/media/health2.mp3"),
				new ShadowMediaPlayer.MediaInfo(120000, 0));
	}

	@Test
	public void playsPausesAndStepsThroughTheItemsMp3Files() {
		GridView v2 = TVFramentTest.grid(app, AppDriver.openTile(app.startToHome(), "视听"), 1, "502");
		// Item 1 of the grid is the audio news item. Its intent is then opened as the player.
		TVFramentTest.click(v2, 1);
		VoicePlayActivity player = AppDriver.open(AppDriver.nextStarted());

		assertEquals("讲座上", text(player, R.id.voiceTitle));
		assertEquals("县医院", text(player, R.id.voiceName));
		// 180000 ms written as minutes and seconds.
		assertEquals("03:00", text(player, R.id.totalTime));
		View cover = player.findViewById(R.id.imageView);
		assertTrue(cover.getAnimation() instanceof RotateAnimation);
		SeekBar progress = (SeekBar) player.findViewById(R.id.media_progress);
		// Progress counts milliseconds: its maximum equals the 180000 ms duration, and 2000 means
		// two seconds of looper time have played.
		assertTrue(AppDriver.idleUntil(5000, () -> progress.getProgress() >= 2000));
		assertEquals(180000, progress.getMax());
		assertNotEquals("00:00", text(player, R.id.currentTime));

		player.findViewById(R.id.puse_btn).performClick();
		assertNull(cover.getAnimation());
		// Idles 300 ms so that any pending update lands, then samples the time and checks that it
		// stays the same through another 500 ms.
		AppDriver.idleUntil(300, () -> false);
		String paused = text(player, R.id.currentTime);
		AppDriver.idleUntil(500, () -> false);
		assertEquals(paused, text(player, R.id.currentTime));
		player.findViewById(R.id.play_btn).performClick();
		assertTrue(AppDriver.idleUntil(5000, () -> !paused.equals(text(player, R.id.currentTime))));

		player.findViewById(R.id.next_btn).performClick();
		assertEquals("讲座下", text(player, R.id.voiceTitle));
		// The second item has no source name, so its name view is hidden.
		assertEquals(View.GONE, player.findViewById(R.id.voiceName).getVisibility());
		// Waits for the second file to be prepared before its duration appears.
		assertTrue(AppDriver.idleUntil(3000, () -> text(player, R.id.totalTime).equals("02:00")));
		player.findViewById(R.id.next_btn).performClick();
		assertEquals("已经是最后一首了", ShadowToast.getTextOfLatestToast());
		player.findViewById(R.id.pre_btn).performClick();
		assertEquals("讲座上", text(player, R.id.voiceTitle));
		player.findViewById(R.id.pre_btn).performClick();
		assertEquals("当前已经是第一首歌曲了", ShadowToast.getTextOfLatestToast());
		// the refused step leaves the shown time running
		String refused = text(player, R.id.currentTime);
		// After a refused step backwards, playback keeps going, so the shown time changes within 5
		// seconds.
		assertTrue(AppDriver.idleUntil(5000, () -> !refused.equals(text(player, R.id.currentTime))));
	}

	@Test
	public void aSlowTrackLoadsWithoutHoldingTheScreenAndThenPlays() {
		// the first track takes eight seconds to arrive
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.server.getAddress() + "/media/health.mp3"),
				new ShadowMediaPlayer.MediaInfo(180000, 8000));
		// as on the device, a call that the player's state does not take is an error
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		GridView v2 = TVFramentTest.grid(app, AppDriver.openTile(app.startToHome(), "视听"), 1, "502");
		TVFramentTest.click(v2, 1);
		// Built step by step rather than opened whole, so create can be timed alone and the pause
		// can be pressed before start and resume.
		ActivityController<VoicePlayActivity> opening = Robolectric.buildActivity(VoicePlayActivity.class, AppDriver.nextStarted());
		long opened = SystemClock.uptimeMillis();
		VoicePlayActivity player = opening.create().get();
		// Creation returns in less than the 8-second delay, so it does not block on preparation.
		assertTrue(SystemClock.uptimeMillis() - opened < 8000);
		assertEquals("讲座上", text(player, R.id.voiceTitle));
		// a pause pressed while it loads is not taken
		player.findViewById(R.id.puse_btn).performClick();
		opening.start().resume().visible();
		// Advancing the main looper eight seconds lets the delayed preparation finish, after which
		// the total time is shown.
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		assertEquals("03:00", text(player, R.id.totalTime));
		SeekBar progress = (SeekBar) player.findViewById(R.id.media_progress);
		assertTrue(AppDriver.idleUntil(5000, () -> progress.getProgress() >= 2000));
	}

	@Test
	public void anItemWithoutMp3FilesLeavesPlayAndPauseIdle() {
		AttachmentEntity picture = new AttachmentEntity();
		// Set by reflection. png is not mp3, so the item has no audio file to play.
		ReflectionHelpers.setField(picture, "fileFormat", "png");
		NewsEntity news = new NewsEntity();
		news.setFiles(new ArrayList<>(Arrays.asList(picture)));
		VoicePlayActivity player = Robolectric.buildActivity(VoicePlayActivity.class, new Intent().putExtra("NEWS", news)).setup().get();
		assertEquals("还未读取到音频文件，请保持网络畅通！", ShadowToast.getTextOfLatestToast());
		player.findViewById(R.id.play_btn).performClick();
		player.findViewById(R.id.puse_btn).performClick();
		// Neither button starts playback, so the time stays at 00:00.
		assertEquals("00:00", text(player, R.id.currentTime));
	}
}
