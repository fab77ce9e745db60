/*
 * Previews the camera on a SurfaceView it creates itself and records MP4 video to a new temporary
 * file in the cache directory. The camera opens in surfaceCreated and is released in
 * surfaceDestroyed. record unlocks it for a MediaRecorder and starts a one-second Timer. The Timer
 * reports elapsed seconds and stops the recording at MAX_TIME. record and stop are synchronized on
 * the view, because stop is also called from the Timer's thread.
 */
package com.sylarix.mobile.sanban.widget;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录像控件: 预览后置摄像头, record 开始录制mp4到缓存目录并每秒报告时长, 满 MAX_TIME 秒自动停止并通知完成
 */
public class MovieRecorderView extends FrameLayout implements SurfaceHolder.Callback {

	/**
	 * In seconds, one per timer tick.
	 */
	public static final int MAX_TIME = 10;

	private SurfaceHolder mHolder;
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	private Timer mTimer;
	private int mTimeCount;
	private File mVecordFile;
	/**
	 * The default 6 maps to a 90-degree orientation hint.
	 */
	private int mScreenOrientation = 6;
	private OnTimeChangeListener mOnTimeChangeListener;

	public MovieRecorderView(Context context) {
		this(context, null);
	}

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceView surfaceView = new SurfaceView(context);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mHolder = surfaceView.getHolder();
		mHolder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() opens the first back-facing camera and returns null if there is none.
			// The preview is rotated 90 degrees for portrait display.
			mCamera = Camera.open();
			if (mCamera != null) {
				mCamera.setDisplayOrientation(90);
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			}
		} catch (Exception e) {
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Recording stops first, so the recorder lets go of the camera before the camera is
		// released.
		stop();
		releaseCamera();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/** 设置录制时手机的方向(EXIF方向值: 1, 3, 6, 8) */
	public void setScreenOrientation(int exifOrientation) {
		mScreenOrientation = exifOrientation;
	}

	public void setOnTimeChangeListener(OnTimeChangeListener listener) {
		mOnTimeChangeListener = listener;
	}

	public synchronized void record(final OnRecordFinishListener onRecordFinishListener) {
		// Stops any earlier recording. Each call then writes to a new temporary file.
		stop();
		try {
			mVecordFile = File.createTempFile("video_", ".mp4", getContext().getCacheDir());
			mMediaRecorder = new MediaRecorder();
			if (mCamera != null) {
				// The camera must be unlocked before MediaRecorder can use it. stop locks it
				// again.
				mCamera.unlock();
				mMediaRecorder.setCamera(mCamera);
			}
			mMediaRecorder.setPreviewDisplay(mHolder.getSurface());
			// MediaRecorder requires this order: sources before the output format, the format
			// before size and encoders, and prepare before start.
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setVideoSize(640, 480);
			mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
			mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			// The EXIF orientation maps to a rotation hint: 3 gives 180, 8 gives 270, 1 gives 0,
			// and any other value gives 90.
			mMediaRecorder.setOrientationHint(mScreenOrientation == 3 ? 180 : mScreenOrientation == 8 ? 270
					: mScreenOrientation == 1 ? 0 : 90);
			mMediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the recorder is torn down and no timer starts, so neither listener is
			// called.
			stop();
			return;
		}
		mTimeCount = 0;
		// The first tick comes one second after start and then once a second after that. Listeners
		// run on the Timer's thread, not the UI thread.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mTimeCount++;
				if (mOnTimeChangeListener != null) {
					mOnTimeChangeListener.onChangeTime(mTimeCount);
				}
				// On the tenth tick, recording stops before the finish listener runs, so the file
				// is complete when the listener reads it.
				if (mTimeCount >= MAX_TIME) {
					stop();
					if (onRecordFinishListener != null) {
						onRecordFinishListener.onRecordFinish();
					}
				}
			}
		}, 1000, 1000);
	}

	/** 停止录制, 可重复调用 */
	public synchronized void stop() {
		// Each step checks for null, so extra calls are harmless.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mMediaRecorder != null) {
			try {
				// stop throws if it is called too soon after start. That is ignored so that
				// release and the camera relock still run.
				mMediaRecorder.stop();
			} catch (Exception e) {
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
			if (mCamera != null) {
				try {
					mCamera.lock();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Seconds reported by the last recording. It resets to 0 only when a record call starts
	 * successfully.
	 */
	public int getTimeCount() {
		return mTimeCount;
	}

	/**
	 * The file of the most recent record call. It is kept after stop and is not deleted here.
	 */
	public File getmVecordFile() {
		return mVecordFile;
	}

	public interface OnRecordFinishListener {
		void onRecordFinish();
	}

	public interface OnTimeChangeListener {
		void onChangeTime(int time);
	}
}
