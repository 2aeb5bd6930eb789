package com.km.kitty.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.km.kitty.widget.ProgressCallback;

/**
 * A play progress bar the user can drag: a SeekBar above a ProgressBar that mirrors the staged
 * drag. ProgressSeekListener sends the dragged position to the ProgressCallback on release.
 */
public class ProgressLayout extends LinearLayout {
	/** Position staged by the drag in progress; 0 when none. */
	int seekProgress;
	boolean isTracking;
	/** With AppConfig.limitSeek, the drag may not reach this position. */
	int allowedProgress;
	ProgressBar progressBar;
	private SeekBar seekBar;

	public ProgressLayout(Context context) {
		this(context, null);
	}

	public ProgressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		seekBar = new SeekBar(context);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		addView(seekBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(progressBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setProgressCallback(ProgressCallback callback) {
		seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this, callback));
	}
}
