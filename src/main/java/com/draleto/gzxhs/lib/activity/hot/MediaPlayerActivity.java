/*
 * Plays a list of audio entries from the Intent through one MediaPlayer subclass that
 * PlayerActivity controls. onCreate builds the player, registers this activity as its prepared,
 * completion and error listener, then calls init, which opens the starting entry. Each open resets
 * the player, sets the new source and prepares it asynchronously, so the base class's onPrepared
 * starts playback.
 */
package com.draleto.gzxhs.lib.activity.hot;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.PlayerActivity;
import com.draleto.gzxhs.lib.entity.FileEntity;

import java.util.ArrayList;

/**
 * 音频播放：extra "medias"（FileEntity 列表，fileName 为标题，attachmentPath 为地址或本地路径）
 * 从 "index" 开始播放；播放、暂停、拖动进度、上一首、下一首，播完自动播下一首。
 */
public class MediaPlayerActivity extends PlayerActivity {
	private ArrayList<FileEntity> medias;
	private AudioPlayer mediaPlayer;
	private TextView voiceTitle;

	/** MediaPlayer 本有 start、pause、seekTo 等，补上 MediaPlayerControl 余下几个即可交给 PlayerActivity。 */
	private static class AudioPlayer extends MediaPlayer implements MediaPlayerControl {
		public int getBufferPercentage() {
			// No buffering progress is reported; every source gives 0.
			return 0;
		}

		public boolean canPause() {
			return true;
		}

		public boolean canSeekBackward() {
			return true;
		}

		public boolean canSeekForward() {
			return true;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cybermedia_controllerplaying);
		voiceTitle = (TextView) findViewById(R.id.voiceTitle);
		medias = (ArrayList<FileEntity>) getIntent().getSerializableExtra("medias");
		mediaPlayer = new AudioPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		init(mediaPlayer, R.id.currentTime, R.id.totalTime, "音频播放失败", "当前已经是第一首了", "已经是最后一首了");
	}

	@Override
	protected int count() {
		return medias.size();
	}

	@Override
	protected void open(int i) {
		voiceTitle.setText(medias.get(i).getFileName());
		// reset returns the player to the idle state that setDataSource requires, whether it was
		// playing, finished or in error.
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(medias.get(i).getAttachmentPath());
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("音频播放失败");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the player's native resources after super.onDestroy has stopped the refresh loop.
		mediaPlayer.release();
	}
}
