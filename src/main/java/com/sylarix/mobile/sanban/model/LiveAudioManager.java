/*
 * Records microphone audio into AMR files through one shared instance. prepareAudio first stops
 * any running recording, then creates a new randomly named file in the directory, starts recording
 * and notifies the listener. release stops and frees the recorder but keeps the file; cancel also
 * deletes the file and clears its path.
 */
package com.sylarix.mobile.sanban.model;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * 直播间录音: 在指定目录下录制 amr 文件.
 */
public class LiveAudioManager {

	public interface AudioStageListener {
		/** 录音已开始 */
		void wellPrepared();
	}

	private static LiveAudioManager mInstance;

	private final String mDir;
	private String mCurrentFilePath;
	private MediaRecorder mMediaRecorder;
	private AudioStageListener mListener;

	private LiveAudioManager(String dir) {
		mDir = dir;
	}

	/**
	 * Only the first call's dir is used; later calls return the same instance whatever dir they
	 * pass.
	 */
	public static synchronized LiveAudioManager getInstance(String dir) {
		if (mInstance == null) {
			mInstance = new LiveAudioManager(dir);
		}
		return mInstance;
	}

	public void setOnAudioStageListener(AudioStageListener listener) {
		mListener = listener;
	}

	/** 新建一个录音文件并开始录音, 开始后回调 {@link AudioStageListener#wellPrepared()} */
	public void prepareAudio() {
		// Frees any recorder left from an earlier take before building a new one.
		release();
		try {
			File dir = new File(mDir);
			dir.mkdirs();
			// A random UUID name stops a new take from overwriting an earlier file.
			mCurrentFilePath = new File(dir, UUID.randomUUID() + ".amr").getAbsolutePath();
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setOutputFile(mCurrentFilePath);
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			if (mListener != null) {
				mListener.wellPrepared();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If any setup step fails, the half-built recorder is freed; mCurrentFilePath still
			// points at the new path.
			release();
		}
	}

	/** 停止录音, 保留文件 */
	public void release() {
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				// 录音时间过短时 stop 会抛出异常
			}
			// Runs even after stop threw, so the recorder is still freed and nulled.
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	/** 停止录音并删除文件 */
	public void cancel() {
		release();
		if (mCurrentFilePath != null) {
			new File(mCurrentFilePath).delete();
			mCurrentFilePath = null;
		}
	}

	public String getCurrentFilePath() {
		return mCurrentFilePath;
	}
}
