/*
 * Records microphone audio into the path given by the "path" intent extra and shows the elapsed
 * time. The start button builds and starts a MediaRecorder and a one-second Timer. Timer ticks run
 * on a background thread, so they only post a message to the handler, which advances the calendar
 * and writes HH:mm:ss to the text view on the main thread. The end button stops and releases the
 * recorder, sets RESULT_OK only if stop succeeded, and finishes. onDestroy cancels the timer,
 * drops queued ticks and releases any recorder still held.
 */
package com.draleto.gzxhs.lib.activity.hot;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.xinhua.analytics.analytics.AnalyticsAgent;

/**
 * 录音
 */
public class AudioActivity extends BaseActivity {

	private Button btnBack;
	private Button btnAudioRecStart;
	private Button btnAudioRecEnd;
	private TextView txtSuggestReplied;
	private ImageView imageAudioState;

	private MediaRecorder recorder;
	private File soundFile;
	private String soundPath;
	private Timer timer;
	private Calendar calendar;
	/**
	 * Message code that the timer sends and the handler matches, one message per elapsed second.
	 */
	private final int CHANGE_RECORDER_TIME = 1001;
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Removing queued ticks keeps the handler from touching the calendar or text view after
		// the activity is gone.
		handler.removeCallbacksAndMessages(null);
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_audio);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnAudioRecStart = (Button) findViewById(R.id.btnAudioRecStart);
		btnAudioRecEnd = (Button) findViewById(R.id.btnAudioRecEnd);
		txtSuggestReplied = (TextView) findViewById(R.id.txtSuggestReplied);
		imageAudioState = (ImageView) findViewById(R.id.imageAudioState);

		// Where the recording is written; it is read only when the start button is pressed.
		soundPath = this.getIntent().getStringExtra("path");

		initEvent();
	}

	private void initEvent() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 开始录音
		btnAudioRecStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageAudioState.setImageResource(R.drawable.audiorec_begun);
				// Hiding start until end is pressed means only one recorder is created per
				// recording.
				btnAudioRecStart.setVisibility(View.GONE);
				btnAudioRecEnd.setVisibility(View.VISIBLE);

				try {
					soundFile = new File(soundPath);
					recorder = new MediaRecorder();
					// MediaRecorder needs this order: source, then output format, then encoder and
					// output file, then prepare before start; an out-of-order call throws
					// IllegalStateException.
					recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					recorder.setOutputFile(soundFile.getAbsolutePath());
					recorder.prepare();
					recorder.start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				timer = new Timer();
				calendar = Calendar.getInstance();
				// The date is only a zero point: each tick adds one second and only the time part
				// is shown. With delay 0 the first tick shows 00:00:01 at once, and 75 ticks show
				// 00:01:15.
				calendar.set(1990, 1, 1, 0, 0, 0);
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(CHANGE_RECORDER_TIME);
					}
				}, 0, 1000);
			}
		});

		// 录音完成
		btnAudioRecEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A recorder must exist and its output file must be on disk; otherwise the caller
				// gets RESULT_CANCELED.
				if (soundFile != null && soundFile.exists() && recorder != null) {
					boolean stopped = true;
					try {
						// stop() throws a RuntimeException when no usable data was captured, such
						// as stopping right after starting; that case is reported as
						// RESULT_CANCELED, and the recorder is still released below.
						recorder.stop();
					} catch (RuntimeException e) {
						stopped = false;
					}
					recorder.release();
					recorder = null;

					imageAudioState.setImageResource(R.drawable.audiorec_ready);
					btnAudioRecStart.setVisibility(View.VISIBLE);
					btnAudioRecEnd.setVisibility(View.GONE);

					if (timer != null) {
						timer.cancel();
					}
					setResult(stopped ? RESULT_OK : RESULT_CANCELED);
				} else {
					setResult(RESULT_CANCELED);
				}
				finish();
			}
		});
	}

	/**
	 * Built on the main thread, so messages posted from the timer thread are handled there, where
	 * views may be updated.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case CHANGE_RECORDER_TIME:
				calendar.add(Calendar.SECOND, 1);
				DateFormat df = new SimpleDateFormat("HH:mm:ss");
				Date recordDate = calendar.getTime();
				txtSuggestReplied.setText(df.format(recordDate));
				break;
			}
		}
	};

}
