/*
 * Passes a SeekBar drag to ProgressLayout's progress bar and, on release, to a ProgressCallback.
 * It shares state with the layout: isTracking is true between touch start and touch stop, and
 * seekProgress holds the last accepted user position until the touch ends, when it is reset to 0.
 */
package com.km.kitty.views;

import android.widget.SeekBar;

import com.km.kitty.util.AppConfig;
import com.km.kitty.widget.ProgressCallback;

class ProgressSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
	final ProgressLayout layout;
	final ProgressCallback listener;

	ProgressSeekListener(ProgressLayout layout, ProgressCallback callback) {
		this.layout = layout;
		this.listener = callback;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		// A seekProgress of 0 means no move was accepted, so a drag back to position 0 is not
		// reported either.
		if(listener != null && layout.seekProgress != 0) {
			listener.onSeekTo(layout.seekProgress);
		}
		layout.isTracking = false;
		layout.seekProgress = 0;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
		layout.isTracking = true;
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
		if(!fromUser) return;
		// when seeking is limited, the user may not move past the allowed position
		if(AppConfig.limitSeek && progress >= layout.allowedProgress) return;
		layout.seekProgress = progress;
		layout.progressBar.setProgress(layout.seekProgress);
	}
}
