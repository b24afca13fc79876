/*
 * Opens the second film in the E2 grid of the audio-visual tile and checks the page URL and title
 * the tap passes on. That page loads in a WebView, and the test calls the page's JavaScript object
 * directly, the way the page's link would. MediaPlayerActivity then shows the song's title and
 * length, moves its progress bar, follows a seek to the middle and refuses to skip to a next
 * track.
 */
package com.draleto.gzxhs.lib.activity.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draleto.gzxhs.lib.activity.WebListDetailActivity;
import com.draleto.gzxhs.lib.frament.TVFramentTest;
import com.draleto.gzxhs.lib.uitl.JSInterface;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J17 E2 and J18: a film of the E2 grid opens its page, whose link plays its song in MediaPlayerActivity. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest extends AppDriver.WithServer {
	/**
	 * Robolectric's MediaPlayer prepares only data sources registered with it. This one is given a
	 * length of 240000 ms and a preparation delay of 100 ms.
	 */
	@Before
	public void setUp() throws Exception {
		// the device's decoder: the song lasts four minutes
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.server.getAddress() + "/media/film.mp3"),
				new ShadowMediaPlayer.MediaInfo(240000, 100));
	}

	@Test
	public void filmPageHandsItsSongToThePlayer() {
		GridView films = TVFramentTest.grid(app, AppDriver.openTile(app.startToHome(), "视听"), 3, "504");
		TVFramentTest.click(films, 1);
		Intent it = AppDriver.nextStarted();
		String url = app.server.getAddress() + "/pages/film.html";
		assertEquals(url, it.getStringExtra("url"));
		assertEquals("稻香时节", it.getStringExtra("title"));
		WebListDetailActivity page = AppDriver.open(it);
		WebView web = (WebView) page.findViewById(R.id.webView1);
		// The WebView is loaded with a userInfo query after the page URL, so only that prefix is
		// compared.
		assertTrue(AppDriver.idleUntil(5000, () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(url + "?userInfo=")));

		// the page's link: jsObj.openMedia('主题曲', '<base>/media/film.mp3')
		((JSInterface) shadowOf(web).getJavascriptInterface("jsObj")).openMedia("主题曲", app.server.getAddress() + "/media/film.mp3");
		MediaPlayerActivity player = AppDriver.open(AppDriver.nextStarted());
		assertEquals("主题曲", ((TextView) player.findViewById(R.id.voiceTitle)).getText().toString());
		TextView total = (TextView) player.findViewById(R.id.totalTime);
		// 240000 ms is four minutes, so the total label reads 04:00 once the song is prepared.
		assertTrue(AppDriver.idleUntil(5000, () -> total.getText().toString().equals("04:00")));
		SeekBar progress = (SeekBar) player.findViewById(R.id.media_progress);
		assertTrue(AppDriver.idleUntil(5000, () -> progress.getProgress() > 0));

		// dragged to the middle
		shadowOf(progress).getOnSeekBarChangeListener().onProgressChanged(progress, 120000, true);
		assertTrue(AppDriver.idleUntil(5000, () -> progress.getProgress() >= 120000));
		player.findViewById(R.id.next_btn).performClick();
		// With a single song in the list, the next button only shows the last-song toast.
		assertEquals("已经是最后一首了", ShadowToast.getTextOfLatestToast());
	}
}
