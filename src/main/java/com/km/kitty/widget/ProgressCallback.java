package com.km.kitty.widget;

/**
 * Told where the user released a seek.
 */
public interface ProgressCallback {
	void onSeekTo(int progress);
}
