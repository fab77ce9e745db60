/*
 * Plays one voice clip at a time through a single lazily created instance. Each play call first
 * stops and releases the previous MediaPlayer, then prepares a new one asynchronously. Playback
 * starts when preparation finishes. The completion, error and prepare-failure paths all release
 * that player through finish and report to the caller's listener.
 */
package com.sylarix.mobile.sanban.utils;

import android.media.MediaPlayer;

/**
 * 语音播放(直播消息中的语音), 同一时间只播放一条
 */
public class SoundPlayer {

    public interface PlayListener {
        void onStart();

        void onComplete();

        void onError();
    }

    private static SoundPlayer instance;
    private MediaPlayer mPlayer;

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    /** 播放本地文件或网络地址, 先停止正在播放的 */
    public void play(String path, final PlayListener listener) {
        // Stopping first keeps at most one player alive. The old clip's listener gets no callback.
        stop();
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (listener != null) listener.onStart();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The callback releases its own captured player, not whatever mPlayer is by then.
                finish(player);
                if (listener != null) listener.onComplete();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                finish(player);
                if (listener != null) listener.onError();
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            finish(player);
            if (listener != null) listener.onError();
        }
    }

    public void pause() {
        // A paused player stays current, so stop or a new play still releases it.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /** 停止当前播放(不回调, 界面由调用者复原) */
    public void stop() {
        if (mPlayer != null) {
            finish(mPlayer);
        }
    }

    public void release() {
        stop();
    }

    /**
     * mPlayer is cleared only if this player is still current, so a late callback from a replaced
     * player cannot drop the newer one.
     */
    private void finish(MediaPlayer player) {
        if (player == mPlayer) {
            mPlayer = null;
        }
        // stop throws IllegalStateException in states such as idle or error. That is ignored so
        // that release still runs.
        try {
            player.stop();
        } catch (IllegalStateException e) {
        }
        player.release();
    }
}
