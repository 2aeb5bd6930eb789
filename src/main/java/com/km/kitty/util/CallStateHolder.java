package com.km.kitty.util;

import android.content.Context;
import android.media.AudioManager;

import com.km.kitty.HSingApplication;

/**
 * Saves the audio mode before a video call changes it, and puts it back afterwards.
 */
public class CallStateHolder {

	/**
	 * The current AudioManager mode.
	 */
	public static int getState() {
		return audioManager().getMode();
	}

	/**
	 * Sets the AudioManager mode back to state, a value getState returned.
	 */
	public static void restoreState(int state) {
		audioManager().setMode(state);
	}

	private static AudioManager audioManager() {
		return (AudioManager) HSingApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
	}
}
