/*
 * Plays the mp3 attachments of a news item passed in the intent, one track at a time, with
 * previous, next, play, pause and back buttons. onCreate collects the attachments whose format is
 * mp3, starts the first one through initView and playMp3, and wires the buttons in initEvent. A
 * single MediaPlayer is shared by every track: prepareAsync hands off to preparedListener, which
 * starts playback, sets the prepared flag and starts a Handler loop that refreshes the time labels
 * and seek bar every 200 ms. previous and next stop that loop before start() resets the player for
 * another track, and onDestroy releases the player and stops the loop.
 */
package com.draleto.gzxhs.lib.activity.tv;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.BaseActivity;
import com.draleto.gzxhs.lib.bitmap.CustomImageView;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.db.PhotographerDb;
import com.draleto.gzxhs.lib.entity.AttachmentEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.uitl.Util_Device;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VoicePlayActivity extends BaseActivity {

    /**
     * Message code for the self-rescheduling refresh loop in handler; calling removeMessages with
     * this code is how the loop is stopped.
     */
    private final int UI_EVENT_UPDATE_CURRPOSITION = 0x01;
    private SeekBar media_progress;
    private CustomImageView imageView;
    private MediaPlayer mediaPlayer;
    private ImageButton pre_btn, play_btn, next_btn, puse_btn ,btnBack;
    private RotateAnimation rAnimation;
    private TextView currentTime, totalTime, voiceName, voiceTitle;
    private NewsEntity newsEntity;
    /**
     * Every attachment of the news item, taken from the intent or, when the intent's entity
     * carries none, loaded from PhotographerDb by the news id.
     */
    private List<AttachmentEntity> list = new ArrayList<AttachmentEntity>();
    /**
     * Only the attachments whose format equals "mp3"; index points into this list.
     */
    private List<AttachmentEntity> audioList = new ArrayList<AttachmentEntity>();
    /**
     * Position in audioList of the current track; onCreate starts at track 0.
     */
    private int index = 0;
    private boolean playState = true;
    /**
     * True once the current track has been prepared. Play and pause wait for it.
     */
    private boolean prepared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.music_player);

        voiceName = (TextView) findViewById(R.id.voiceName);
        voiceTitle = (TextView) findViewById(R.id.voiceTitle);
        currentTime = (TextView) findViewById(R.id.currentTime);
        totalTime = (TextView) findViewById(R.id.totalTime);
        pre_btn = (ImageButton) findViewById(R.id.pre_btn);
        play_btn = (ImageButton) findViewById(R.id.play_btn);
        next_btn = (ImageButton) findViewById(R.id.next_btn);
        puse_btn = (ImageButton) findViewById(R.id.puse_btn);
        btnBack = (ImageButton)findViewById(R.id.btnBack);
        imageView = (CustomImageView) findViewById(R.id.imageView);
        media_progress = (SeekBar) findViewById(R.id.media_progress);
        newsEntity=(NewsEntity)getIntent().getSerializableExtra("NEWS");
        // When the passed entity has no file list, the list is loaded from the database and stored
        // back on the entity before use.
        if (newsEntity.getFiles()==null){
            newsEntity.setFiles( PhotographerDb.getIntence().getNewFile(newsEntity.getId()));
            list=newsEntity.getFiles();
        }else{
            list=newsEntity.getFiles();
        }
        // The comparison is case sensitive, so an attachment with format "MP3" is not added to
        // audioList.
        for (int i = 0; i <list.size(); i++) {
            if (list.get(i).getFileFormat().equals("mp3")){
                AttachmentEntity attachmentEntity = list.get(i);
                audioList.add(attachmentEntity);
            }
        }

        rAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.progress0);
        imageView.startAnimation(rAnimation);
        // With no mp3 attachment no player is created, so play and pause clicks return at once and
        // next and previous only show a toast.
        if (audioList.size()>0) {
            initView(audioList.get(0));
        }else{
            Toast.makeText(this, "还未读取到音频文件，请保持网络畅通！", Toast.LENGTH_SHORT).show();
        }
        if (Util_Device.getNetworktype(getApplicationContext())!=null){
            Util_Device.getNetworktype(getApplicationContext());
        }else{
            handler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            Toast.makeText(this, "请保持网络畅通！", Toast.LENGTH_SHORT).show();
            totalTime.setText("00:00");
            currentTime.setText("00:00");
        }
        initEvent();

    }

    /**
     * Starts loading the track, then shows its thumbnail. Title and author are set only when a
     * player exists, so a URL whose setDataSource throws IOException leaves only the thumbnail
     * shown. An empty author hides voiceName.
     */
    private void initView(AttachmentEntity attachmentEntity) {

        playMp3(attachmentEntity.getFileURL());
        ImageLoader.getIntence(mContext).DisplayImage(attachmentEntity.getFileThumbURL(), imageView);
        if (mediaPlayer == null) {
            return;
        }
        voiceTitle.setText(attachmentEntity.getFileName());
        if (attachmentEntity.getAuthor().equals("")){
            voiceName.setVisibility(View.GONE);
        }else{
            voiceName.setText(attachmentEntity.getAuthor());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });

            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // Removing the refresh message after release keeps the loop from querying the released
        // player. Both steps run on the main thread, so no update can run in between.
        handler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
    }

    private void initEvent() {
        pre_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previous();
            }
        });

        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored until onPrepared has run for the current track, since
                // start() is only valid on a prepared player.
                if (mediaPlayer == null || !prepared) {
                    return;
                }
                imageView.startAnimation(rAnimation);
                puse_btn.setVisibility(View.VISIBLE);
                play_btn.setVisibility(View.GONE);
                mediaPlayer.start();
            }
        });

        puse_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer == null || !prepared) {
                    return;
                }
                imageView.clearAnimation();
                play_btn.setVisibility(View.VISIBLE);
                puse_btn.setVisibility(View.GONE);
                mediaPlayer.pause();
            }
        });

        // The pause button is shown even when next() only reports that there is no later track.
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                puse_btn.setVisibility(View.VISIBLE);
                play_btn.setVisibility(View.GONE);
                next();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                puse_btn.setVisibility(View.VISIBLE);
                play_btn.setVisibility(View.GONE);
                finish();
            }
        });
    }

    private void playMp3(String path) {
        boolean createState = false;
        // Only one player is ever created here. Later tracks reuse it through reset() in start(),
        // which is why prepareAsync() runs only for a newly created player.
        if (mediaPlayer == null) {
            mediaPlayer = createNetMp3(path);
            // createNetMp3 returns null when setDataSource throws IOException; then no listeners
            // are attached and nothing plays.
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            createState = true;
        }
        try {
            if (createState) {
                // prepareAsync() returns at once, so the screen is not held while a network URL
                // loads. preparedListener starts the track when it is ready.
                mediaPlayer.prepareAsync();
            } else {
                // Reached only when a player already exists; start() is called on it directly,
                // without preparing again.
                mediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a player with its data source set, or null if setDataSource throws IOException;
     * other exceptions from setDataSource are not caught here.
     */
    public MediaPlayer createNetMp3(String netUri) {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(netUri);
        } catch (IOException e) {
            mp = null;
        }
        return mp;
    }

    /**
     * Runs on the thread that built the activity. Each update message reads position and duration
     * in milliseconds, shows them as seconds and posts the next update 200 ms later, so the loop
     * runs until removeMessages is called.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UI_EVENT_UPDATE_CURRPOSITION:
                    int position = mediaPlayer.getCurrentPosition();
                    int duration = mediaPlayer.getDuration();
                    updateTime(currentTime, position / 1000);
                    updateTime(totalTime, duration / 1000);
                    // The seek bar uses milliseconds for both max and progress; for example a
                    // position of 90000 ms in a 180000 ms track fills half the bar.
                    media_progress.setMax(duration);
                    media_progress.setProgress(position);
                    handler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 200);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Formats a count of seconds as mm:ss, or as hh:mm:ss when the hour part is not zero. For
     * example 125 gives "02:05", and 3725 gives hh 1, mm 2, ss 5, shown as "01:02:05".
     */
    private void updateTime(TextView textView, int time) {
        String strTemp = "";
        int ss = time % 60;
        int mm = (time / 60) % 60;
        int hh = (time / 3600) % 60;
        if (hh != 0) {
            strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format("%02d:%02d", mm, ss);
        }
        textView.setText(strTemp);
    }
    /**
     * Starts each prepared track, shows its duration and begins the refresh loop. It is attached
     * with errorListener and also stays attached after reset().
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            prepared = true;
            mp.start();
            int time = mp.getDuration();
            updateTime(totalTime, time / 1000);
            // Sending the first update here means the refresh loop only starts once the player is
            // prepared and its duration can be read.
            handler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
        }
    };
    MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // reset() returns the player to the idle state. Returning false tells MediaPlayer the
            // error was not handled, so it goes on to call any OnCompletionListener.
            mp.reset();
            return false;
        }
    };
    /**
     * Switches the shared player to another track: reset() drops the old source, prepared is
     * cleared so play and pause wait, and prepareAsync hands the start to preparedListener.
     * audioList is drawn from list, so an index that is valid in audioList also passes this size
     * check.
     */
    private void start(AttachmentEntity item) {
        if (list.size() > 0 && index < list.size()) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnPreparedListener(preparedListener);
            }
            mediaPlayer.reset();
            prepared = false;
            try {
                mediaPlayer.setDataSource(item.getFileURL());
                mediaPlayer.prepareAsync();
                // A new rotation is loaded for each track and shown on the thumbnail; the field
                // rAnimation that the play button uses is not replaced.
                RotateAnimation rAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.progress0);
                imageView.startAnimation(rAnimation);
                voiceTitle.setText(item.getFileName());
                if (item.getAuthor().equals("")){
                    voiceName.setVisibility(View.GONE);
                }else{
                    // voiceName is made visible again because an earlier track with no author may
                    // have hidden it.
                    voiceName.setVisibility(View.VISIBLE);
                    voiceName.setText(item.getAuthor());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "播放列表为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops the refresh loop before start() resets the player, so the loop does not read the
     * position of a player with no source. At index 0 it only shows a toast.
     */
    public void previous() {
        if (index - 1 >= 0) {
            handler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            index--;
            start(audioList.get(index));
        } else {
            Toast.makeText(mContext, "当前已经是第一首歌曲了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Moves only when a later track exists; with three tracks, index 1 moves to 2, while index 2
     * only shows a toast.
     */
    public void next() {
        if (audioList.size() >= 2 && index + 1 < audioList.size()) {
            handler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            index++;
            start(audioList.get(index));
        } else {
            Toast.makeText(mContext, "已经是最后一首了", Toast.LENGTH_SHORT).show();
        }
    }
}
