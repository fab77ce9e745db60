// Stand-in for the video player library's view: plays a stream through the platform's VideoView.
package com.velvodor.fenster.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.velvodor.fenster.controller.SmallPlayerController;

public class FensterVideoView extends VideoView {

    /** 播放、暂停、停止时回调 */
    public interface OnPlayStateListener {
        void onPlayStateChanged(boolean isPlaying);
    }

    private SmallPlayerController mController;
    private OnPlayStateListener mPlayStateListener;
    private String mStream;

    public FensterVideoView(Context context) {
        super(context);
    }

    public FensterVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(SmallPlayerController controller) {
        mController = controller;
        controller.setMediaPlayer(this);
    }

    public void setOnPlayStateListener(OnPlayStateListener listener) {
        mPlayStateListener = listener;
    }

    /** 设置视频地址，并从第 seekInSeconds 秒开始 */
    public void setVideo(String url, int seekInSeconds) {
        mStream = url;
        setVideoURI(url == null ? null : Uri.parse(url));
        if (seekInSeconds > 0) {
            seekTo(seekInSeconds * 1000);
        }
    }

    public String getCurrentStream() {
        return mStream;
    }

    public int getCurrentPositionInSeconds() {
        return getCurrentPosition() / 1000;
    }

    public void showMediaController() {
        if (mController != null) {
            mController.show();
        }
    }

    @Override
    public void start() {
        super.start();
        onPlayStateChanged(true);
    }

    @Override
    public void pause() {
        super.pause();
        onPlayStateChanged(false);
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        onPlayStateChanged(false);
        if (mController != null) {
            mController.hide();
        }
    }

    private void onPlayStateChanged(boolean isPlaying) {
        if (mPlayStateListener != null) {
            mPlayStateListener.onPlayStateChanged(isPlaying);
        }
    }
}
