// Stand-in for the video player library's small controller: a bar with play/pause, progress, time and full screen.
package com.velvodor.fenster.controller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvodor.fenster.view.FensterVideoView;

import java.util.Locale;

public class SmallPlayerController extends FrameLayout implements FensterVideoView.OnPlayStateListener {

    public interface OnFullScreenListener {
        void onFullScreen();
    }

    private static final int SHOW_TIMEOUT = 3000;
    private static final int PROGRESS_MAX = 1000;

    private final ImageButton mPauseButton;
    private final SeekBar mProgress;
    private final TextView mTime;
    private FensterVideoView mPlayer;
    private OnFullScreenListener mFullScreenListener;

    public SmallPlayerController(Context context) {
        this(context, null);
    }

    public SmallPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x99000000);
        mPauseButton = new ImageButton(context);
        mPauseButton.setBackgroundColor(Color.TRANSPARENT);
        mPauseButton.setImageResource(android.R.drawable.ic_media_play);
        mProgress = new SeekBar(context);
        mProgress.setMax(PROGRESS_MAX);
        mTime = new TextView(context);
        mTime.setTextColor(Color.WHITE);
        TextView fullScreen = new TextView(context);
        fullScreen.setText("全屏");
        fullScreen.setTextColor(Color.WHITE);
        fullScreen.setPadding(16, 16, 16, 16);
        bar.addView(mPauseButton);
        bar.addView(mProgress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mTime);
        bar.addView(fullScreen);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setVisibility(GONE);

        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                    } else {
                        mPlayer.start();
                    }
                }
            }
        });
        fullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullScreenListener != null) {
                    mFullScreenListener.onFullScreen();
                }
            }
        });
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mPlayer != null) {
                    mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / PROGRESS_MAX));
                    show();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setMediaPlayer(FensterVideoView player) {
        mPlayer = player;
    }

    public void setOnFullScreenListener(OnFullScreenListener listener) {
        mFullScreenListener = listener;
    }

    /** 显示控制栏，数秒后自动隐藏 */
    public void show() {
        setVisibility(VISIBLE);
        removeCallbacks(mHide);
        postDelayed(mHide, SHOW_TIMEOUT);
        removeCallbacks(mUpdate);
        post(mUpdate);
    }

    public void hide() {
        removeCallbacks(mHide);
        removeCallbacks(mUpdate);
        setVisibility(GONE);
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        mPauseButton.setImageResource(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        show();
    }

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /** 每秒刷新进度与时间 */
    private final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            if (mPlayer == null) {
                return;
            }
            int position = mPlayer.getCurrentPosition();
            int duration = mPlayer.getDuration();
            if (duration > 0) {
                mProgress.setProgress((int) ((long) position * PROGRESS_MAX / duration));
            }
            mTime.setText(formatTime(position) + "/" + formatTime(Math.max(duration, 0)));
            if (getVisibility() == VISIBLE) {
                postDelayed(this, 1000);
            }
        }
    };

    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
