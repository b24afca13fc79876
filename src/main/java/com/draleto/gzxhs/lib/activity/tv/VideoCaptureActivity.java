/*
 * Full-screen landscape screen that records one video into the file path given as
 * MediaStore.EXTRA_OUTPUT and returns that path as its result. Surface callbacks open and release
 * the camera through a MovieRecorder. The record button toggles between starting a capture and
 * finishing with RESULT_OK. A one-second timer posts to a main-thread handler that shows elapsed
 * time and ends the capture at the time limit. Closing or leaving the screen releases everything
 * without setting a result.
 */
package com.draleto.gzxhs.lib.activity.tv;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class VideoCaptureActivity extends BaseActivity
{
	
	
	private static final String RESULT_FILE="RESULT_FILE", RESULT_FOLDER="RESULT_FOLDER";

    private static final String LOG_TAG = VideoCaptureActivity.class.getSimpleName();
	
	ImageButton btnColse;
	TextView umTitle;
	ImageButton btnRecoder;
	TextView btnRecorderText;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	MovieRecorder mRecorder;
	
	Calendar calendar;
	Timer timer;
    
    private static final int MAX_RECORDER_TIME=60;
	
	/**
	 * Message code that the handler's switch matches for the per-second tick.
	 */
	public static final int UI_UPDATE_TIME = 0x3E9;
	int timeSize;
	DateFormat format1= new java.text.SimpleDateFormat("HH:mm:ss");
	
	/**
	 * Created during activity construction, so it is bound to the main looper. Timer-thread ticks
	 * therefore update the views on the UI thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch(msg.what){
			case UI_UPDATE_TIME:
				calendar.add(Calendar.SECOND, 1);
				umTitle.setText(format1.format(calendar.getTime()));
				timeSize++;
				// The first tick arrives immediately, so the 61st tick comes about 60 seconds in.
				// The label then reads 00:01:01, and the capture stops and returns like a normal
				// stop.
				if (timeSize >= MAX_RECORDER_TIME+1)
				{
					if (timer != null)
					{
						timer.cancel();
					}
					if (mRecorder != null)
					{
						mRecorder.stopRecording();
					}
					timeSize =0;
					showToast("录制时间只能少于60秒");
					setResult(RESULT_OK, createResultIntent());
					finish();
				}
				break;
			}
		}
	};
	
	SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback()
	{
		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			if (timer != null)
			{
				timer.cancel();
			}
			if (mRecorder != null)
			{
				// Clearing the flag first makes stopRecording skip the recorder stop and only
				// release the recorder and camera.
				mRecorder.isRecording = false;
				mRecorder.stopRecording();
			}
			btnRecorderText.setText("停止");
		}
		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			surfaceHolder = holder;
			timeSize = 0;
			btnRecorderText.setText("开始");
			// Surface callbacks run after onCreate returns, so mRecorder already exists here.
			// Opening the camera now ties its lifetime to the surface.
			mRecorder.openCamera();
			mRecorder.initVideo(surfaceView);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height)
		{
			surfaceHolder = holder;
			mRecorder.initVideo(surfaceView);
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);			
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.video_capture);
		btnColse = (ImageButton)findViewById(R.id.btnColse);
		btnColse.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				colseActivity();
			}
		});
		umTitle = (TextView)findViewById(R.id.umTitle);
		btnRecoder = (ImageButton)findViewById(R.id.btnRecoder);
		btnRecoder.setOnClickListener(mRecordingClick);
		btnRecorderText = (TextView)findViewById(R.id.btnRecorderText);
		surfaceView = (SurfaceView)findViewById(R.id.surfaceView1);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(surfaceHolderCallback);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mRecorder = new MovieRecorder();
		// The output path is taken from the caller's intent and passed back unchanged in the
		// result.
		mRecorder.videoSaveUrl=getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
	}
	
	@Override
	public void onBackPressed()
	{
		colseActivity();
	}
	
	View.OnClickListener mRecordingClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (!mRecorder.isRecording)
			{
				mRecorder.startRecording(surfaceView);
				// startRecording sets isRecording only when recording starts; this sets it anyway so
				// the next click is treated as stop.
				mRecorder.isRecording = true;
				btnRecorderText.setText("停止");
				timer = new Timer();
				calendar = Calendar.getInstance();
				// A fixed midnight base, so HH:mm:ss formatting of the advanced calendar shows the
				// elapsed time.
				calendar.set(1990, 1, 1, 0, 0, 0);
				timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						handler.sendEmptyMessage(UI_UPDATE_TIME);
					}
				}, 0, 1000);
			}else{
				if (timer != null)
				{
					timer.cancel();
				}
				if (mRecorder != null)
				{
					mRecorder.stopRecording();
				}
				timeSize = 0;
				setResult(RESULT_OK, createResultIntent());
				finish();
			}
		}
	};
	/**
	 * Packs the output path supplied by the caller under RESULT_FILE, for the finish paths that
	 * end with RESULT_OK.
	 */
	public Intent createResultIntent()
    {
        Intent intent = new Intent();
        intent.putExtra(RESULT_FILE, mRecorder.videoSaveUrl);
        intent.putExtra(RESULT_FOLDER, "");
        return intent;
    }
	/**
	 * Cancel path used by the close button and Back. It releases recorder and camera the same way
	 * surfaceDestroyed does and finishes without calling setResult.
	 */
	public void colseActivity(){
		if (timer != null)
		{
			timer.cancel();
		}
		if (mRecorder != null)
		{
			mRecorder.isRecording = false;
			mRecorder.stopRecording();
		}
		btnRecorderText.setText("停止");
		finish();
	}
}
