/*
 * Drives one video capture through the legacy Camera and MediaRecorder APIs. openCamera grabs the
 * camera and initVideo configures it and starts the preview on a surface. startRecording unlocks
 * the camera and hands it to a new MediaRecorder writing MPEG-4 to videoSaveUrl. stopRecording
 * tears both down. The camera and recorder fields are shared by these calls, and a null camera
 * makes the later steps return early.
 */
package com.draleto.gzxhs.lib.activity.tv;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps the legacy Camera and MediaRecorder; openCamera and initVideo must run before
 * startRecording, which records nothing when no camera could be opened.
 */
public class MovieRecorder
{
	/**
	 * Counts whole seconds of recording, incremented by a timer thread from 0 once recording
	 * starts.
	 */
	int timeSize = 0;
	Timer timer;
	boolean isPreveiwing;
	boolean isRecording;
	Camera camera;
	public String videoSaveUrl;
	private MediaRecorder mediarecorder;
	
	public void setCameraParams()
	{
		if (camera != null)
		{
			Camera.Parameters params = camera.getParameters();	
			
			// Set to 640x480 to match the video size given to MediaRecorder in startRecording.
			params.setPreviewSize(640, 480);
			// Continuous video focus is applied only on devices that report continuous video focus support.
			if(params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
			{
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
			params.set("orientation", "portrait");
			camera.setParameters(params);
		}
	}
	
	public void startRecording(SurfaceView surfaceview)
	{
		if (camera == null)
		{
			return;
		}
		mediarecorder = new MediaRecorder();
		// The camera has to be unlocked before setCamera so that MediaRecorder can take it over.
		camera.unlock();
		
		
		mediarecorder.setCamera(camera);

		mediarecorder.setPreviewDisplay(surfaceview.getHolder().getSurface());

		// MediaRecorder requires sources before the output format, and encoders, size, rate and
		// file after it; reordering these calls makes the setters throw.
		mediarecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediarecorder.setVideoSize(640,480);
		mediarecorder.setVideoFrameRate(20);
		mediarecorder.setVideoEncodingBitRate(1300000);
		mediarecorder.setOutputFile(videoSaveUrl);
		try
		{
			mediarecorder.prepare();
			mediarecorder.start();
		} catch (RuntimeException | IOException e)
		{
			e.printStackTrace();
			isRecording = false;
			return;
		}
		// isRecording is set only once prepare and start succeed; after a failure stopRecording
		// only releases the recorder.
		isRecording = true;
		
		timeSize = 0;
		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				timeSize++;
			}
		}, 0, 1000);
	}
	
	public void openCamera()
	{
		try
		{
			// Camera.open() opens the first back-facing camera and returns null when there is
			// none; either that or a caught exception leaves camera null.
			camera = Camera.open();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Callers may run this on both surface creation and surface change, so parameters and preview
	 * are reapplied each time.
	 */
	public void initVideo(SurfaceView surfaceView)
	{
		if (camera == null)
		{
			return;
		}
		setCameraParams();
		try
		{
			camera.setPreviewDisplay(surfaceView.getHolder());
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// The preview is started even if attaching the display threw, since that exception is only
		// logged.
		camera.startPreview();
		isPreveiwing = true;
	}

	/**
	 * Stops the timer and recorder only when isRecording is true, then always releases the
	 * recorder and camera. Nulling both fields makes repeated calls do nothing.
	 */
	public void stopRecording()
	{
		if (mediarecorder != null)
		{
			try
			{
				if (isRecording)
				{
					timer.cancel();
					mediarecorder.stop();
				}
			} catch (RuntimeException e)
			{
				e.printStackTrace();
			}
			mediarecorder.release();
			mediarecorder = null;
		}
		if (camera != null)
		{
			try
			{
				camera.stopPreview();
				camera.release();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			camera = null;
		}
	}
}
