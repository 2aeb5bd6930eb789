package com.km.kitty.widget.exo;

/**
 * Listeners of ExoVideoView.
 */
public final class ExoVideoListeners {
	/**
	 * playbackState: 1 idle, 2 preparing, 3 buffering, 4 ready (playing), 5 ended.
	 */
	public interface VideoViewCallback {
		void onPlayerStateChanged(boolean playWhenReady, int playbackState);
	}
}
