/*
 * Keeps one AudioManager reference to request and give up music-stream audio focus and to read
 * stream volumes. Losing focus in any form releases the shared SoundPlayer. abandonAudioFocus also
 * drops the cached manager, so the next request or volume read fetches it again. Because
 * getStreamVolume also caches the manager, abandonAudioFocus acts whenever either method has run.
 */
package com.sylarix.mobile.sanban.utils;

import android.content.Context;
import android.media.AudioManager;

import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.sanban.GXApplication;

public class AudioManagerUtils {

	private static AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
            // Any change other than a full gain, including transient loss and ducking, stops
            // playback by releasing the player.
            if(focusChange != AudioManager.AUDIOFOCUS_GAIN){
                SoundPlayer.getInstance().release();
            }

		}
	};

	private static AudioManager mAudioMgr;

	public static void requestAudioFocus() {
		if (mAudioMgr == null) {
			mAudioMgr = (AudioManager) GXApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
		}
		if (mAudioMgr != null) {
			int ret = mAudioMgr.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			// A refused request is only logged; nothing is returned to the caller.
			if (ret != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				L.d("AudioManager", "request audio focus fail. " + ret);
			}
		}
	}

	public static void abandonAudioFocus() {
		if (mAudioMgr != null) {
			L.d("AudioManager", "Abandon audio focus");
			mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);
			mAudioMgr = null;
		}
	}

	public static int getStreamVolume(int streamType) {
		if (mAudioMgr == null) {
			mAudioMgr = (AudioManager) GXApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
		}
		return mAudioMgr.getStreamVolume(streamType);
	}

}
