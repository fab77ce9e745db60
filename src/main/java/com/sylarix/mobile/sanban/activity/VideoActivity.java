/*
 * Records a short video in a full-screen recorder view and hands the file path back to the calling
 * screen. A tap on the record image schedules a delayed start through the handler. A second tap,
 * or the recorder's own finish callback, posts the finish message, which stops recording,
 * registers the file with the media store and sets the result. The orientation listener keeps the
 * latest device angle as a code, which is given to the recorder when recording starts. Cancel and
 * back both drop any pending start, and cancel also deletes the partial file.
 */
package com.sylarix.mobile.sanban.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.utils.FileUtils;
import com.sylarix.mobile.sanban.widget.MovieRecorderView;

public class VideoActivity extends GXBaseActivity implements MovieRecorderView.OnTimeChangeListener {
	public interface OnShootCompletionListener {
		public void OnShootSuccess(String videoPath, int recordTimeLen);

		public void OnShootFailure();
	}

	private MovieRecorderView mRecorderView;
	private TextView recordTimeTV;
	private TextView cancelBtn;
	private ImageView videoRecordImg;
	private boolean isRecording;// 是否点击录像的标志
	private OrientationEventListener mScreenOrientationEventListener;// 手机方向改变的监听
	private int mScreenExifOrientation;// 记录手机方向，用于视频录制是根据方向矫正视频

	/**
	 * Gate for finishActivity. It is reset to true in onResume and cleared in onSaveInstanceState,
	 * so a finish message that arrives after the state is saved neither sets a result nor calls
	 * finish.
	 */
	private boolean isFinish = true;

	/**
	 * Passed to setResult as the result code.
	 */
	private static final int RECORD_VIDEO_CODE = 5;

	@Override
	public int layoutResID() {
		return R.layout.activity_video;
	}

	@Override
	public void onResume() {
		super.onResume();
		isFinish = true;
		// Requires initViewsProperty to have created the listener before the first onResume;
		// onStop disables it again.
		mScreenOrientationEventListener.enable();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		isFinish = false;
		mRecorderView.stop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mScreenOrientationEventListener.disable();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public static final int MSG_FINISH_RECOED = 1;
	public static final int MSG_UPDATE_TIME = 2;
	public static final int MSG_STOP_RECOED = 3;
	public static final int MSG_STAR_RECOED = 4;

	/**
	 * Created on the thread that builds the activity, so every message runs there and may touch
	 * views, including the finish message posted from the recorder callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FINISH_RECOED:
				videoRecordImg.setBackgroundResource(R.drawable.vedio_stop);
				finishActivity();
				break;
			case MSG_UPDATE_TIME:
				String time = (String) msg.obj;
				recordTimeTV.setText(time);
				break;
			case MSG_STOP_RECOED:
				mRecorderView.stop();
				break;
			case MSG_STAR_RECOED:
				// When the recorder finishes on its own, it calls back here; posting
				// MSG_FINISH_RECOED sends that through the same finish path as a manual stop.
				mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
					@Override
					public void onRecordFinish() {
						handler.sendEmptyMessage(MSG_FINISH_RECOED);
					}
				});
				break;
			default:
				break;
			}
		}
	};

	private void finishActivity() {
		if(isFinish){
			mRecorderView.stop();
			// With no recorded file no result is set, but the screen still closes.
			if (mRecorderView.getmVecordFile() != null) {
				String path = mRecorderView.getmVecordFile().getAbsolutePath();
				ContentValues videoContentValues = new ContentValues(3);
				videoContentValues.put(MediaStore.Video.Media.TITLE, mRecorderView.getmVecordFile().getName());
				videoContentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
				videoContentValues.put(MediaStore.Video.Media.DATA, path);
				// The parsed length is multiplied by 1000 because the media store duration column
				// is in milliseconds; a non-numeric length string throws NumberFormatException
				// here.
				videoContentValues.put(MediaStore.Video.Media.DURATION, Integer.parseInt(FileUtils.getVideoLength(path)) * 1000);
				try {
					getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoContentValues);
				} catch (IllegalArgumentException e) {
					// Android 11 起媒体库不接受 _data(录像路径), 录像照常交回
				}
				Intent intent = getIntent();
				intent.putExtra("videoPath", path);
				setResult(RECORD_VIDEO_CODE, intent);
				isRecording = false;
			}
			finish();
		}

	}

	@Override
	public void onChangeTime(int time) {
		String tempTime;
		// Pads single digits, so a time of 7 is shown as 00：07, while 42 is shown as 00：42.
		if (time < 10) {
			tempTime = "0" + String.valueOf(time);
		} else {
			tempTime = String.valueOf(time);
		}
		Message message = handler.obtainMessage();
		message.what = MSG_UPDATE_TIME;
		message.obj = "00：" + tempTime;
		handler.sendMessage(message);
	}

	@Override
	public void initViewsProperty() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
		recordTimeTV = (TextView) findViewById(R.id.recordTimeTV);
		cancelBtn = (TextView) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing the pending start first stops a delayed MSG_STAR_RECOED from starting a
				// recording while the screen closes.
				handler.removeMessages(MSG_STAR_RECOED);
				if (mRecorderView.getmVecordFile() != null) {
					mRecorderView.getmVecordFile().delete();
				}
				mRecorderView.stop();
				finish();
			}
		});
		mRecorderView.setOnTimeChangeListener(this);
		videoRecordImg = (ImageView) findViewById(R.id.videoRecordImg);
		videoRecordImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean isShortRecord = false;
				if (!isRecording) {// 如果未录像->点击录像
					mRecorderView.setScreenOrientation(mScreenExifOrientation);
					videoRecordImg.setBackgroundResource(R.drawable.vedio_play);
					// Clearing the queued stop, update and start messages means repeated taps
					// within the 500 ms delay still produce a single start.
					handler.removeMessages(MSG_STOP_RECOED);
					handler.removeMessages(MSG_UPDATE_TIME);
					handler.removeMessages(MSG_STAR_RECOED);
					handler.sendEmptyMessageDelayed(MSG_STAR_RECOED, 500);
				} else {// 如果正在录像->点击完成
					// Only counts above 2 are accepted. At 3 the finish message is posted; at 2 or
					// less a toast is shown, and isShortRecord keeps isRecording true so the next
					// tap tries again.
					if (mRecorderView.getTimeCount() > 2) {
						handler.sendEmptyMessage(MSG_FINISH_RECOED);
						videoRecordImg.setBackgroundResource(R.drawable.vedio_stop);
					} else {
						isShortRecord = true;
						Toast.makeText(getApplicationContext(), "视频录制时间太短", Toast.LENGTH_SHORT).show();
					}
				}
				if (!isShortRecord)
					isRecording = !isRecording;
			}
		});
		mScreenOrientationEventListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int orientation) {
				// Angles fall into 90-degree ranges, so 100 gives 3 and 200 gives 8. The else
				// branch takes 315 to 359 and 0 to 44, and also ORIENTATION_UNKNOWN (-1), which is
				// reported when the device lies flat.
				if ((orientation >= 45) && (orientation < 135)) {
					mScreenExifOrientation = 3;
				} else if ((orientation >= 135) && (orientation < 225)) {
					mScreenExifOrientation = 8;
				} else if ((orientation >= 225) && (orientation < 315)) {
					mScreenExifOrientation = 1;
				} else {
					mScreenExifOrientation = 6;
				}
			}
		};

	}

	@Override
	public void onBackPressed() {
		// Drops a pending start before finishing, then stops the recorder.
		handler.removeMessages(MSG_STAR_RECOED);
		super.onBackPressed();
		mRecorderView.stop();
	}
}
