package com.draleto.gzxhs.lib.activity.videoview;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.BaseActivity;
import com.draleto.gzxhs.lib.entity.VideoInfoData;

import java.util.ArrayList;

/**
 * 视频播放：extra "videos"（VideoInfoData 列表，url 为网络地址或本地文件路径）从 "index" 开始，
 * 用 VideoView 播放；播放、暂停、拖动进度、上一个、下一个，播完自动播下一个。
 */
public class VideoViewPlayingActivity extends BaseActivity {
	private static final int UPDATE_PROGRESS = 1;
	private ArrayList<VideoInfoData> videos;
	private int index;
	private boolean prepared;
	private VideoView videoView;
	private TextView tvTitle, timeCurrent, timeTotal;
	private SeekBar mediaProgress;
	private ImageButton playBtn;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int position = videoView.getCurrentPosition();
			timeCurrent.setText(formatTime(position));
			mediaProgress.setProgress(position);
			// 只在播放时每 500 ms 刷新一次
			if (videoView.isPlaying()) {
				sendEmptyMessageDelayed(UPDATE_PROGRESS, 500);
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.cyberplayer_controllerplaying);
		videoView = (VideoView) findViewById(R.id.video_view);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		timeCurrent = (TextView) findViewById(R.id.time_current);
		timeTotal = (TextView) findViewById(R.id.time_total);
		mediaProgress = (SeekBar) findViewById(R.id.media_progress);
		playBtn = (ImageButton) findViewById(R.id.play_btn);

		videos = (ArrayList<VideoInfoData>) getIntent().getSerializableExtra("videos");

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				mediaProgress.setMax(videoView.getDuration());
				timeTotal.setText(formatTime(videoView.getDuration()));
				start();
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (index + 1 < videos.size()) {
					play(index + 1);
				} else {
					playBtn.setImageResource(android.R.drawable.ic_media_play);
				}
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				prepared = false;
				showToast("视频播放失败");
				return true;
			}
		});

		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!prepared) {
					return;
				}
				if (videoView.isPlaying()) {
					videoView.pause();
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
					showToast("当前已经是第一个视频了");
				}
			}
		});
		findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index + 1 < videos.size()) {
					play(index + 1);
				} else {
					showToast("已经是最后一个视频了");
				}
			}
		});
		mediaProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && prepared) {
					videoView.seekTo(progress);
					timeCurrent.setText(formatTime(progress));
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

	/** 切换到第 i 个视频（网络地址或本地路径都交给 VideoView），准备好后自动开始。 */
	private void play(int i) {
		index = i;
		prepared = false;
		handler.removeMessages(UPDATE_PROGRESS);
		tvTitle.setText(videos.get(i).getTitle());
		timeCurrent.setText(formatTime(0));
		timeTotal.setText(formatTime(0));
		mediaProgress.setProgress(0);
		playBtn.setImageResource(android.R.drawable.ic_media_play);
		videoView.setVideoPath(videos.get(i).getUrl());
	}

	private void start() {
		videoView.start();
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
		videoView.stopPlayback();
	}
}
