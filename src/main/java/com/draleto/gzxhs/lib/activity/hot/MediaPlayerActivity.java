package com.draleto.gzxhs.lib.activity.hot;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.BaseActivity;
import com.draleto.gzxhs.lib.entity.FileEntity;

import java.util.ArrayList;

/**
 * 音频播放：extra "medias"（FileEntity 列表，fileName 为标题，attachmentPath 为地址或本地路径）
 * 从 "index" 开始播放；播放、暂停、拖动进度、上一首、下一首，播完自动播下一首。
 */
public class MediaPlayerActivity extends BaseActivity {
	private static final int UPDATE_PROGRESS = 1;
	private ArrayList<FileEntity> medias;
	private int index;
	private MediaPlayer mediaPlayer;
	private boolean prepared;
	private TextView voiceTitle, currentTime, totalTime;
	private SeekBar mediaProgress;
	private ImageButton playBtn;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (prepared) {
				int position = mediaPlayer.getCurrentPosition();
				currentTime.setText(formatTime(position));
				mediaProgress.setProgress(position);
			}
			// 只在播放时每 500 ms 刷新一次
			if (prepared && mediaPlayer.isPlaying()) {
				sendEmptyMessageDelayed(UPDATE_PROGRESS, 500);
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cybermedia_controllerplaying);
		voiceTitle = (TextView) findViewById(R.id.voiceTitle);
		currentTime = (TextView) findViewById(R.id.currentTime);
		totalTime = (TextView) findViewById(R.id.totalTime);
		mediaProgress = (SeekBar) findViewById(R.id.media_progress);
		playBtn = (ImageButton) findViewById(R.id.play_btn);

		medias = (ArrayList<FileEntity>) getIntent().getSerializableExtra("medias");

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				mediaProgress.setMax(mp.getDuration());
				totalTime.setText(formatTime(mp.getDuration()));
				start();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (index + 1 < medias.size()) {
					play(index + 1);
				} else {
					playBtn.setImageResource(android.R.drawable.ic_media_play);
				}
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				prepared = false;
				showToast("音频播放失败");
				return true;
			}
		});

		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!prepared) {
					return;
				}
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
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
					showToast("当前已经是第一首了");
				}
			}
		});
		findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index + 1 < medias.size()) {
					play(index + 1);
				} else {
					showToast("已经是最后一首了");
				}
			}
		});
		mediaProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && prepared) {
					mediaPlayer.seekTo(progress);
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

		play(getIntent().getIntExtra("index", 0));
	}

	/** 切换到第 i 首，准备好后自动开始。 */
	private void play(int i) {
		index = i;
		prepared = false;
		handler.removeMessages(UPDATE_PROGRESS);
		voiceTitle.setText(medias.get(i).getFileName());
		currentTime.setText(formatTime(0));
		totalTime.setText(formatTime(0));
		mediaProgress.setProgress(0);
		playBtn.setImageResource(android.R.drawable.ic_media_play);
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(medias.get(i).getAttachmentPath());
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("音频播放失败");
		}
	}

	private void start() {
		mediaPlayer.start();
		playBtn.setImageResource(android.R.drawable.ic_media_pause);
		handler.removeMessages(UPDATE_PROGRESS);
		handler.sendEmptyMessage(UPDATE_PROGRESS);
	}

	/** 毫秒转为 mm:ss，满一小时为 hh:mm:ss，如 125000 为 02:05。 */
	private static String formatTime(int millis) {
		int time = millis / 1000;
		int hh = time / 3600, mm = time / 60 % 60, ss = time % 60;
		return hh > 0 ? String.format("%02d:%02d:%02d", hh, mm, ss)
				: String.format("%02d:%02d", mm, ss);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(UPDATE_PROGRESS);
		mediaPlayer.release();
	}
}
