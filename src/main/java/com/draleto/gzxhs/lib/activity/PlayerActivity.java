/*
 * Runs a play list through any MediaPlayerControl for subclasses that supply the list size and a
 * way to open entry i. init wires the seek bar and buttons and plays the first entry. play resets
 * the UI and calls open; the player then calls onPrepared, which sets the seek range and calls
 * start. start begins a Handler loop that repaints the position while playing. The prepared flag
 * gates every control, and index holds the current entry for previous, next and auto-advance.
 */
package com.draleto.gzxhs.lib.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;

/**
 * 音频、视频播放页共用的控制：播放、暂停、拖动进度、上一个、下一个，播完自动播下一个，播放时每 500 ms 刷新进度。
 * 子类 setContentView 后把播放器的准备好、播完、出错监听设为本页，再调用 init；
 * count() 为列表长度，open(i) 显示第 i 个的标题并开始准备。
 */
public abstract class PlayerActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static final int UPDATE_PROGRESS = 1;
	private MediaPlayerControl player;
	private int index;
	/**
	 * False from play until onPrepared, and false again after onError. Each control checks it
	 * before touching the player.
	 */
	private boolean prepared;
	private String failMsg;
	private TextView currentTime, totalTime;
	private SeekBar mediaProgress;
	private ImageButton playBtn;

	/**
	 * A Handler built with no arguments is bound to the creating thread, here the main thread, so
	 * handleMessage may update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (prepared) {
				int position = player.getCurrentPosition();
				currentTime.setText(formatTime(position));
				mediaProgress.setProgress(position);
			}
			// 只在播放时每 500 ms 刷新一次
			if (prepared && player.isPlaying()) {
				sendEmptyMessageDelayed(UPDATE_PROGRESS, 500);
			}
		}
	};

	/**
	 * Number of entries. Next and auto-advance stop at count() - 1.
	 */
	protected abstract int count();

	protected abstract void open(int i);

	/** 接上进度条与按钮（布局 ids media_progress、play_btn、pre_btn、next_btn），从 extra "index" 开始播放。 */
	protected void init(MediaPlayerControl control, int currentTimeId, int totalTimeId, String failMsg,
			final String firstMsg, final String lastMsg) {
		player = control;
		this.failMsg = failMsg;
		currentTime = (TextView) findViewById(currentTimeId);
		totalTime = (TextView) findViewById(totalTimeId);
		mediaProgress = (SeekBar) findViewById(R.id.media_progress);
		playBtn = (ImageButton) findViewById(R.id.play_btn);

		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!prepared) {
					return;
				}
				if (player.isPlaying()) {
					player.pause();
					playBtn.setImageResource(android.R.drawable.ic_media_play);
				} else {
					start();
				}
			}
		});
		findViewById(R.id.pre_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index - 1 >= 0) {
					play(index - 1);
				} else {
					showToast(firstMsg);
				}
			}
		});
		findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index + 1 < count()) {
					play(index + 1);
				} else {
					showToast(lastMsg);
				}
			}
		});
		mediaProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser filters out the handler's own setProgress calls, so only user drags
				// seek. The bar's maximum is the duration, so progress is a position in
				// milliseconds.
				if (fromUser && prepared) {
					player.seekTo(progress);
					currentTime.setText(formatTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// Playback starts here, so a subclass must load its list and set the player listeners
		// before calling init.
		play(getIntent().getIntExtra("index", 0));
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		// Setting the maximum to the duration makes progress and playback position the same unit.
		mediaProgress.setMax(player.getDuration());
		totalTime.setText(formatTime(player.getDuration()));
		start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// At the last entry playback stops and the button shows play again. A one-entry list never
		// advances.
		if (index + 1 < count()) {
			play(index + 1);
		} else {
			playBtn.setImageResource(android.R.drawable.ic_media_play);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		prepared = false;
		showToast(failMsg);
		// Returning true marks the error as handled, so the platform does not follow it with
		// onCompletion.
		return true;
	}

	/** 切换到第 i 个，准备好后自动开始。 */
	private void play(int i) {
		index = i;
		prepared = false;
		// Drops pending refreshes so the old entry's position is not painted after the reset.
		handler.removeMessages(UPDATE_PROGRESS);
		currentTime.setText(formatTime(0));
		totalTime.setText(formatTime(0));
		mediaProgress.setProgress(0);
		playBtn.setImageResource(android.R.drawable.ic_media_play);
		open(i);
	}

	private void start() {
		player.start();
		playBtn.setImageResource(android.R.drawable.ic_media_pause);
		// Removing before sending keeps a single refresh loop even if start runs twice in a row.
		handler.removeMessages(UPDATE_PROGRESS);
		handler.sendEmptyMessage(UPDATE_PROGRESS);
	}

	/** 毫秒转为 mm:ss，满一小时为 hh:mm:ss，如 125000 为 02:05。 */
	private static String formatTime(int millis) {
		int time = millis / 1000;
		// For 3725000 ms: time is 3725, hh is 1, mm is 62 % 60 = 2 and ss is 5, giving 01:02:05.
		int hh = time / 3600, mm = time / 60 % 60, ss = time % 60;
		return hh > 0 ? String.format("%02d:%02d:%02d", hh, mm, ss)
				: String.format("%02d:%02d", mm, ss);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the refresh loop so no message reaches the views after the activity is gone.
		handler.removeMessages(UPDATE_PROGRESS);
	}
}
