/*
 * Plays a list of videos from the Intent full screen in a VideoView, which serves as the
 * MediaPlayerControl for PlayerActivity. onCreate sets the full-screen flag before setContentView,
 * registers this activity as the view's prepared, completion and error listener, and calls init.
 * open shows the title and hands the entry's address to the view, which prepares it and then calls
 * onPrepared.
 */
package com.draleto.gzxhs.lib.activity.videoview;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.PlayerActivity;
import com.draleto.gzxhs.lib.entity.VideoInfoData;

import java.util.ArrayList;

/**
 * 视频播放：extra "videos"（VideoInfoData 列表，url 为网络地址或本地文件路径）从 "index" 开始，
 * 用 VideoView 播放；播放、暂停、拖动进度、上一个、下一个，播完自动播下一个。
 */
public class VideoViewPlayingActivity extends PlayerActivity {
	private ArrayList<VideoInfoData> videos;
	private VideoView videoView;
	private TextView tvTitle;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.cyberplayer_controllerplaying);
		videoView = (VideoView) findViewById(R.id.video_view);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		videos = (ArrayList<VideoInfoData>) getIntent().getSerializableExtra("videos");
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		init(videoView, R.id.time_current, R.id.time_total, "视频播放失败", "当前已经是第一个视频了", "已经是最后一个视频了");
	}

	@Override
	protected int count() {
		return videos.size();
	}

	/** 网络地址或本地路径都交给 VideoView。 */
	@Override
	protected void open(int i) {
		tvTitle.setText(videos.get(i).getTitle());
		videoView.setVideoPath(videos.get(i).getUrl());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback and lets the view release its player when the activity ends.
		videoView.stopPlayback();
	}
}
