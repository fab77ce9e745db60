/*
 * A LinearLayout that hosts a voice-recording pager and drives a shared LiveAudioManager. The
 * pager has a hold-to-talk short page and a tap-to-toggle long page, padded by two blank pages.
 * Touch and click handlers change the UI and post messages to mhandler, which runs every timing
 * and state change. Once the manager reports wellPrepared, a once-per-second tick advances mTime:
 * short recordings stop at 60 s, and long ones hand over a file at each whole minute. Finished,
 * cut or cancelled recordings reach the AudioFinishRecorderListener. The views are wired in
 * onFinishInflate, so the inflated layout must contain the recordTime, shortTips and
 * voice_viewPager ids.
 */
package com.sylarix.mobile.sanban.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.ViewPagerAdapter;
import com.sylarix.mobile.sanban.model.LiveAudioManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecordVoiceLinear extends LinearLayout implements View.OnClickListener, LiveAudioManager.AudioStageListener {

	/**
	 * Which mode's timer is running. MSG_AUDIO_PREPARED sets one of them from the pager page, and
	 * resetShortRecord or stopLongRecord clears it.
	 */
	private boolean isShortRecording = false;
	private boolean isLongRecording = false;

	private Context context;
	private ImageView shortRecordImg;
	private ImageView longRecordVoiceImg;
	private TextView recordTimeTV;
	private TextView shortTipsTV;
	private ImageView leftRecordRecycleImg;
	private ImageView rightRecordRecycleImg;

	
	private ViewPagerAdapter viewPagerAdapter;
	private CustomViewPager voice_viewPager;

	/**
	 * Elapsed milliseconds, advanced by 1000 per tick. This millisecond value is what onFinished
	 * receives.
	 */
	private long mTime = 0;
	private LiveAudioManager mAudioManager;
	private boolean isStartRecord; // 控制录音开始和录音准备中
	private AudioFinishRecorderListener mAudioFinishListener;
	/**
	 * Message codes handled by mhandler; every timer and state change goes through these so it
	 * runs in order on one looper.
	 */
	private static final int MSG_AUDIO_PREPARED = 0x110;
	private static final int MSG_VOICE_CHANGE = 0x111;
	private static final int MSG_DIALOG_DIMISS = 0x112;
	private static final int MSG_RECORD_TIME_UPDATE = 0x113;
	private static final int MSG_RECORD_TIME_OVER = 0x114;
	private static final int MSG_RECORD_CANCEL = 0x115;
	private static final int MSG_RECORD_FINISH = 0x116;
	private static final int MSG_LONGRECORD_FINISH = 0x117;
	private static final int MSG_LONGRECORD_CUT = 0x118;

	private static final int MSG_AUDIO_INIT = 0x119;

	private RecordLinster longRecordLinster;
	/**
	 * Millisecond units that getRecordTime uses to split mTime into hours, minutes and seconds.
	 */
	public static long millisPerDay = 1000 * 60 * 60 * 24;

	public static long millisPerHour = 1000 * 60 * 60;

	public static long millisPerMinute = 1000 * 60;

	public static long millisPerSecond = 1000;

	/**
	 * Receives mTime in milliseconds and the manager's current file path.
	 */
	public interface AudioFinishRecorderListener {
		void onFinished(float seconds, String filePath);
	}

	/**
	 * Told when recording starts or stops; the touch-up and onStop paths call it without a null
	 * check, so it must be set first.
	 */
	public interface RecordLinster {
		void stopRecord();

		void startRecord();
	}

	/**
	 * Bound to the looper of the thread that constructs the view.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			// Posted 300 ms after a touch-down on the short button, so a quicker release can
			// remove it before any audio is prepared.
			case MSG_AUDIO_INIT:
				mAudioManager.prepareAudio();
				L.d("audio", "MSG_AUDIO_INIT");
				break;

			case MSG_LONGRECORD_FINISH:

				mhandler.removeMessages(MSG_RECORD_TIME_UPDATE);

				stopLongRecord();

				break;

			// Sent when a long recording reaches a whole minute. The current file is delivered and
			// the manager is released and prepared again, which restarts ticking through
			// wellPrepared. reset() here only clears isStartRecord and leaves mTime, so the
			// display keeps counting and the next cut comes at 120000.
			case MSG_LONGRECORD_CUT:

				if (mAudioFinishListener != null) {
					mAudioFinishListener.onFinished(mTime, mAudioManager
							.getCurrentFilePath());
				}

				reset();
				mAudioManager.release();
				mAudioManager.prepareAudio();

				break;

			// Page 1 is the short page; any other page counts as long mode.
			case MSG_AUDIO_PREPARED:
				
				isStartRecord = true;

				if (voice_viewPager.getCurrentItem() == 1) {
					isShortRecording = true;
					
					recordTimeTV.setText(getRecordTime(mTime, 1));
				} else {
					isLongRecording = true;
					
					recordTimeTV.setText(getRecordTime(mTime, 2));
				}
				
				// Clearing first keeps a single tick chain even when preparation repeats after a
				// cut.
				mhandler.removeMessages(MSG_RECORD_TIME_UPDATE);
				mhandler.sendEmptyMessageDelayed(MSG_RECORD_TIME_UPDATE, 1000);

				L.d("audio", "MSG_AUDIO_PREPARED");
				break;

			// For short mode, mTime 59000 shows "1"; the next tick reaches 60000, sends
			// MSG_RECORD_TIME_OVER and posts no further tick.
			case MSG_RECORD_TIME_UPDATE:

				mTime += 1000;

				if (isShortRecording && mTime >= 60 * 1000) {
					isShortRecording = false;
					mhandler.sendEmptyMessage(MSG_RECORD_TIME_OVER);
					break;
				} else if (isShortRecording) {
			
					recordTimeTV.setText(getRecordTime(mTime, 1));
					mhandler.sendEmptyMessageDelayed(MSG_RECORD_TIME_UPDATE,
							1000);
				} else if (isLongRecording) {
				
					recordTimeTV.setText(getRecordTime(mTime, 2));
					mhandler.sendEmptyMessageDelayed(MSG_RECORD_TIME_UPDATE,
							1000);

					// Cuts at every exact minute, e.g. 120000 % 60000 == 0; the next tick is
					// already queued, and MSG_AUDIO_PREPARED replaces it.
					int v = (int) (mTime % (60 * 1000));
					if (v == 0) {
						mhandler.sendEmptyMessage(MSG_LONGRECORD_CUT);
					}
				}

				L.d("audio", "MSG_RECORD_TIME_UPDATE,isStartRecord"
						+ isStartRecord);

				break;

			case MSG_RECORD_TIME_OVER:

				// Notifying before resetShortRecord keeps mTime at the recorded length, because
				// that reset zeroes it.
				if (mAudioFinishListener != null) {
					mAudioFinishListener.onFinished(mTime, mAudioManager
							.getCurrentFilePath());
				}

				resetShortRecord();

				mAudioManager.release();

				L.d("audio", "MSG_RECORD_TIME_OVER,isStartRecord"
						+ isStartRecord);

				break;

			case MSG_RECORD_CANCEL:
				// Only the touch and click paths attach a tip; cancel() and onStop send none, so
				// no toast is shown for them.
				String tips = (String) msg.obj;
				if (!StringUtils.isEmpty(tips)) {
					Toast toast = Toast.makeText(context
							.getApplicationContext(), tips, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

				// reset() followed by stopLongRecord clears both modes' flags and the timer before
				// the manager discards the recording.
				reset();

				stopLongRecord();

				mAudioManager.cancel();
				L.d("audio", "MSG_RECORD_CANCEL,isStartRecord" + isStartRecord);
				break;

			case MSG_RECORD_FINISH:
	
				// The listener runs before reset(), so in short mode it still sees the full mTime.
				mAudioManager.release();

				if (mAudioFinishListener != null) {
					mAudioFinishListener.onFinished(mTime, mAudioManager
							.getCurrentFilePath());
				}

				reset();

				L.d("audio", "MSG_RECORD_FINISH,isStartRecord" + isStartRecord);
				break;
			}
		};
	};

	/**
	 * Loops while either mode flag is set, sleeping one second per round, adding 1000 to mTime and
	 * posting a tick message; it sends the 60 s short-mode stop itself.
	 */
	private Runnable mGetVoiceLevelRunnable = new Runnable() {

		@Override
		public void run() {
			while (isShortRecording || isLongRecording) {
				try {
					Thread.sleep(1000);
					mTime += 1000;
					if (isShortRecording && mTime >= 60 * 1000) {
						isShortRecording = false;
						mhandler.sendEmptyMessage(MSG_RECORD_TIME_OVER);
					}
					mhandler.sendEmptyMessage(MSG_RECORD_TIME_UPDATE);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Every constructor only keeps the context; the child views exist only after onFinishInflate.
	 */
	@SuppressLint("NewApi")
	public RecordVoiceLinear(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public RecordVoiceLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public RecordVoiceLinear(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Only the long-record button is handled. The context is cast to Activity, so the view must be
	 * inflated with an Activity context.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.longRecordVoiceImg:

			Activity activity = (Activity) context;

			// Starting only prepares audio; the timer begins when wellPrepared posts
			// MSG_AUDIO_PREPARED. The screen is kept on until the next click or onStop.
			if (!isLongRecording) {
				longRecordVoiceImg.setBackgroundResource(R.drawable.recording_long);
				voice_viewPager.setScanScroll(true);
				mAudioManager.prepareAudio();
				shortTipsTV.setText("点击停止录音");
				if (longRecordLinster != null) {
					longRecordLinster.startRecord();
				}
				
				activity.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				if (longRecordLinster != null) {
					longRecordLinster.stopRecord();
				}
				longRecordVoiceImg.setBackgroundResource(R.drawable.record);

				voice_viewPager.setScanScroll(false);
				shortTipsTV.setText("点击录音");
				
				activity.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				 // Under 2000 ms the recording is cancelled with a tip. Otherwise FINISH is queued
				 // ahead of LONGRECORD_FINISH, so the file is delivered with mTime before
				 // stopLongRecord zeroes it and clears isLongRecording.
				 if (mTime < 2 * 1000) {
					mhandler.removeMessages(MSG_AUDIO_PREPARED);
					mhandler.removeMessages(MSG_RECORD_TIME_UPDATE);

					Message message = mhandler.obtainMessage();
					message.obj = "录音时间过短";
					message.what = MSG_RECORD_CANCEL;
					mhandler.sendMessage(message);

				} else {

					mhandler.removeMessages(MSG_RECORD_TIME_UPDATE);
					mhandler.sendEmptyMessage(MSG_RECORD_FINISH);

					mhandler.sendEmptyMessage(MSG_LONGRECORD_FINISH);
				}
			}

			break;

		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		onCreate();

	}

	/**
	 * Called once from onFinishInflate, after the children are inflated.
	 */
	private void onCreate() {

		initVoicePageData();

	}

	private void initVoicePageData() {

		recordTimeTV = (TextView) findViewById(R.id.recordTime);
		shortTipsTV = (TextView) findViewById(R.id.shortTips);

		// Page order is blank, short, long, blank; the pager starts on the short page.
		ArrayList<View> pageViews = new ArrayList<View>();
		View nullView1 = new View(context);

		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);
		View shortVoiceView = View.inflate(context,
				R.layout.live_short_voice_item, null);

		View longVoiceView = View.inflate(context, R.layout.live_long_voice_item,
				null);

		pageViews.add(shortVoiceView);
		pageViews.add(longVoiceView);
		View nullView2 = new View(context);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);

		voice_viewPager = (CustomViewPager) findViewById(R.id.voice_viewPager);
		viewPagerAdapter = new ViewPagerAdapter(pageViews);
		voice_viewPager.setAdapter(viewPagerAdapter);
		voice_viewPager.setCurrentItem(1);

		voice_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Landing on a blank edge page bounces to its neighbour, so only pages 1 and 2
				// stay selected.
				if (position == pageViews.size() - 1 || position == 0) {
					if (position == 0) {
						voice_viewPager.setCurrentItem(position + 1);
					} else {
						voice_viewPager.setCurrentItem(position - 1);
					}
				}

				if (position == 2) {
					shortTipsTV.setText("点击录音");
				} else if (position == 1) {
					shortTipsTV.setText("按住说话");
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		shortRecordImg = (ImageView) shortVoiceView.findViewById(R.id.recordImg);
		leftRecordRecycleImg = (ImageView) shortVoiceView
				.findViewById(R.id.leftRecordRecycle);
		rightRecordRecycleImg = (ImageView) shortVoiceView
				.findViewById(R.id.rightRecordRecycle);

		// Attached to the whole short page. Every event re-reads the images' window locations
		// before hit-testing them against the event's raw coordinates.
		shortVoiceView.setOnTouchListener(new OnTouchListener() {

			@SuppressLint({"NewApi", "ClickableViewAccessibility"})
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int leftRecycle_location[] = new int[2];
				int rightRecycle_location[] = new int[2];
				int record_location[] = new int[2];

				leftRecordRecycleImg.getLocationInWindow(leftRecycle_location);
				rightRecordRecycleImg
						.getLocationInWindow(rightRecycle_location);

				shortRecordImg.getLocationInWindow(record_location);

				L.d("audio", MotionEvent.actionToString(event.getAction()));

				switch (event.getAction()) {

				// A press on the record image only schedules MSG_AUDIO_INIT; recording starts
				// after the 300 ms delay and the prepare callback.
				case MotionEvent.ACTION_DOWN:

					if (isInViewArea(event, record_location, shortRecordImg)) {
						voice_viewPager.setScanScroll(true);
						shortTipsTV.setText("松开发送");
						mhandler.sendEmptyMessageDelayed(MSG_AUDIO_INIT, 300);
						shortRecordImg.setAlpha(0.3f);
					}

					break;

				case MotionEvent.ACTION_MOVE:

					// Moves count only after preparation. Hovering over either recycle image
					// switches the tip to the cancel text, and any move outside the left image
					// calls startRecord again.
					if (isStartRecord) {
						if (isInViewArea(event, leftRecycle_location,
								leftRecordRecycleImg)) {

							leftRecordRecycleImg
									.setBackgroundResource(R.drawable.voice_record_recycle_press);
							shortTipsTV.setText("松开取消发送");
						} else {
							leftRecordRecycleImg
									.setBackgroundResource(R.drawable.voice_record_recycle_nomal);

							if (isInViewArea(event, rightRecycle_location,
									rightRecordRecycleImg)) {

								rightRecordRecycleImg
										.setBackgroundResource(R.drawable.voice_record_recycle_press);
								shortTipsTV.setText("松开取消发送");
							} else {
								rightRecordRecycleImg
										.setBackgroundResource(R.drawable.voice_record_recycle_nomal);
								shortTipsTV.setText("松开发送");
							}
								
							if(longRecordLinster != null){
								longRecordLinster.startRecord();
							}
						}
					}

					break;

				case MotionEvent.ACTION_UP:
			
					
					voice_viewPager.setScanScroll(false);
					shortTipsTV.setText("按住说话");
					shortRecordImg.setAlpha(1.0f);
					leftRecordRecycleImg
							.setBackgroundResource(R.drawable.voice_record_recycle_nomal);
					rightRecordRecycleImg
							.setBackgroundResource(R.drawable.voice_record_recycle_nomal);

					// Dropping the pending init means a release within 300 ms never starts
					// recording.
					mhandler.removeMessages(MSG_AUDIO_INIT);
					mhandler.removeMessages(MSG_RECORD_TIME_UPDATE);

					if (isStartRecord) {

						longRecordLinster.stopRecord();
						
						// For example, releasing at mTime 1000 cancels with the too-short tip. A
						// longer short recording is cancelled if the finger is over either recycle
						// image, and otherwise finished.
						if (mTime < 2 * 1000) {
							mhandler.removeMessages(MSG_AUDIO_PREPARED);
							mhandler.removeMessages(MSG_RECORD_TIME_UPDATE);

							Message message = mhandler.obtainMessage();
							message.obj = "录音时间过短";
							message.what = MSG_RECORD_CANCEL;
							mhandler.sendMessage(message);
						} else if (isShortRecording) {
							if (isInViewArea(event, leftRecycle_location,
									leftRecordRecycleImg)
									|| isInViewArea(event,
											rightRecycle_location,
											rightRecordRecycleImg)) {

								mhandler.removeMessages(MSG_RECORD_TIME_UPDATE);

								Message message = mhandler.obtainMessage();
								message.obj = "录音取消";
								message.what = MSG_RECORD_CANCEL;
								mhandler.sendMessage(message);
							} else {
								mhandler.removeMessages(MSG_RECORD_TIME_UPDATE);
								mhandler.sendEmptyMessage(MSG_RECORD_FINISH);
							}

						} 
					}

					break;
				}
				return true;
			}
		});

		// Audio files go in a subfolder of the image loader's disk cache. getInstance(dir) returns
		// the manager, and this view registers for its prepare callback.
		longRecordVoiceImg = (ImageView) longVoiceView
				.findViewById(R.id.longRecordVoiceImg);
		longRecordVoiceImg.setOnClickListener(this);

		String dir = ImageLoader.getInstance().getDiskCache().getDirectory()
				.getAbsolutePath()
				+ "/sanban_recorder_audios";
		mAudioManager = LiveAudioManager.getInstance(dir);
		mAudioManager.setOnAudioStageListener(this);

	}

	/**
	 * Clears the short flag, timer and display.
	 */
	private void resetShortRecord() {
		isShortRecording = false;
		mTime = 0;
		isStartRecord = false;

		recordTimeTV.setText("");
	}

	/**
	 * Leaves isLongRecording and mTime alone; stopLongRecord clears those.
	 */
	private void resetLongRecord() {

		isStartRecord = false;
	}

	/**
	 * Chooses the reset by the short flag, so long mode only loses isStartRecord here.
	 */
	private void reset() {
		if (isShortRecording) {
			resetShortRecord();
		} else {
			resetLongRecord();
		}
	}

	private void stopLongRecord() {
		resetLongRecord();

		isLongRecording = false;
		mTime = 0;
		recordTimeTV.setText("");

	}

	/**
	 * Meant for the host's stop lifecycle. It restores the long-mode UI and screen flag, then
	 * cancels any active recording without a toast.
	 */
	public void onStop() {
		if (isLongRecording) {
			longRecordLinster.stopRecord();
			longRecordVoiceImg.setBackgroundResource(R.drawable.record);
			voice_viewPager.setScanScroll(false);
			shortTipsTV.setText("点击录音");
			((Activity) context).getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		if (isShortRecording || isLongRecording) {
			mhandler.removeMessages(MSG_AUDIO_PREPARED);
			mhandler.removeMessages(MSG_RECORD_TIME_UPDATE);

			Message message = mhandler.obtainMessage();
			message.what = MSG_RECORD_CANCEL;
			mhandler.sendMessage(message);
		}

	}

	public boolean isLongRecording() {
		return isLongRecording;
	}

	/**
	 * Inclusive bounds: a point exactly on the right or bottom edge still counts.
	 */
	private boolean isInViewArea(MotionEvent event, int view_location[],
			View view) {
		boolean isInArea = false;

		if (event.getRawY() >= view_location[1]
				&& event.getRawY() <= view_location[1] + view.getHeight()
				&& event.getRawX() >= view_location[0]
				&& event.getRawX() <= view_location[0] + view.getWidth()) {
			isInArea = true;
		}

		return isInArea;
	}

	/**
	 * Posting moves the follow-up work onto the handler's looper instead of running it inside the
	 * manager's callback.
	 */
	@Override
	public void wellPrepared() {
		mhandler.sendEmptyMessage(MSG_AUDIO_PREPARED);

	}

	public void setAudioFinishRecorderListener(
			AudioFinishRecorderListener listener) {
		this.mAudioFinishListener = listener;
	}

	/**
	 * Reads mTime, not mrcTime. Type 1 counts down from 60 s, so 15000 gives "45". Type 2 shows
	 * "00:07" for 7000, "02:05" for 125000 and "01:02:05" for 3725000; whole days are left out of
	 * the display.
	 */
	private String getRecordTime(long mrcTime, int type) {
		String str = null;

		long time = mTime / 1000;
		switch (type) {
		case 1:
			str = String.valueOf(60 - (time));
			break;

		case 2:

			if (time < 60) {
				str = "00:" + getMinTimeStr(time);

			} else {

				long day = mTime / millisPerDay;
				long hour = (mTime % millisPerDay) / millisPerHour;
				long minute = (mTime % millisPerDay % millisPerHour)
						/ millisPerMinute;
				long second = (mTime % millisPerDay % millisPerHour % millisPerMinute)
						/ millisPerSecond;

				if (hour != 0) {
					str = getMinTimeStr(hour) + ":" + getMinTimeStr(minute)
							+ ":" + getMinTimeStr(second);
				} else if (minute != 0) {
					str = getMinTimeStr(minute) + ":" + getMinTimeStr(second);
				} else {
					str = "00:" + getMinTimeStr(second);
				}

			}

			break;

		default:
			str = String.valueOf(time);
			break;

		}

		return str;

	}

	/**
	 * Pads to two digits: 5 becomes "05", while 12 stays "12".
	 */
	private String getMinTimeStr(long time) {
		return time < 10 ? "0" + time : String.valueOf(time);
	}

	/**
	 * Drops pending prepare and tick messages, then cancels without a tip.
	 */
	public void cancel() {
		mhandler.removeMessages(MSG_AUDIO_PREPARED);
		mhandler.removeMessages(MSG_RECORD_TIME_UPDATE);

		mhandler.sendEmptyMessage(MSG_RECORD_CANCEL);

	}

	/**
	 * Refreshes the adapter and selects the short page.
	 */
	public void setShorRecordView() {
		viewPagerAdapter.notifyDataSetChanged();
		voice_viewPager.setCurrentItem(1);
	}

	/**
	 * Refreshes the adapter and selects the long page.
	 */
	public void setLongRecordView() {
		viewPagerAdapter.notifyDataSetChanged();
		voice_viewPager.setCurrentItem(2);
	}

	public void setLongRecordLinster(RecordLinster longRecordLinster) {
		this.longRecordLinster = longRecordLinster;
	}


}
