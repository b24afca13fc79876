/*
 * Follows the interactive tile's report screen to its audio button, which starts AudioActivity for
 * a result and passes the .amr path to record to. Starting the recording swaps the start button
 * for the stop button and runs a clock. The test writes the file at that path itself, stops the
 * recording and feeds an OK result back to the report screen, whose attachment grid then lists
 * that path.
 */
package com.draleto.gzxhs.lib.activity.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.entity.FileEntity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** J18: the report screen's audio button records a voice clip in AudioActivity and gets it back. */
@RunWith(RobolectricTestRunner.class)
public class AudioActivityTest extends AppDriver.WithServer {
	@Test
	public void recordsAClipToThePathGivenAndReturnsIt() throws Exception {
		AppDriver.page(AppDriver.openTile(app.startToHome(), "互动"), 0).findViewById(R.id.btnPublishReport).performClick();
		ReportNewActivity report = AppDriver.open(AppDriver.nextStarted());
		report.findViewById(R.id.reportInsertAudio).performClick();
		// The report screen asks for a result, so the intent is read from the for-result queue
		// rather than through nextStarted.
		ShadowActivity.IntentForResult asked = shadowOf(report).getNextStartedActivityForResult();
		String path = asked.intent.getStringExtra("path");
		assertTrue(path.endsWith(".amr"));

		AudioActivity audio = AppDriver.open(asked.intent);
		audio.findViewById(R.id.btnAudioRecStart).performClick();
		assertEquals(View.VISIBLE, audio.findViewById(R.id.btnAudioRecEnd).getVisibility());
		assertEquals(View.GONE, audio.findViewById(R.id.btnAudioRecStart).getVisibility());
		TextView clock = (TextView) audio.findViewById(R.id.txtSuggestReplied);
		// The clock reaching 00:00:02 shows its timer runs while recording.
		assertTrue(AppDriver.idleUntil(5000, () -> clock.getText().toString().equals("00:00:02")));
		// The file is written before stopping, so that something is at the path when the recording
		// ends.
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(new byte[] {'#', '!', 'A', 'M', 'R', '\n'}); // what the recorder wrote
		}
		audio.findViewById(R.id.btnAudioRecEnd).performClick();
		assertTrue(audio.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(audio).getResultCode());

		// The result goes back with an empty intent. The report screen lists the path it chose
		// itself, as the grid's only item shows.
		shadowOf(report).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
		GridView attached = (GridView) report.findViewById(R.id.reportAddonList);
		assertEquals(1, attached.getAdapter().getCount());
		assertEquals(path, ((FileEntity) attached.getAdapter().getItem(0)).getFileName());
	}
}
