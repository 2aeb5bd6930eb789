/*
 * Plays the draft's video path in a VideoView. onPrepared turns on looping and sets the
 * PositionBar maximum to the duration in milliseconds. onResume starts playback and a new
 * DraftPreviewRefresher thread; onPause clears isRefreshing and pauses. Dragging the seek bar sets
 * isSeeking, and releasing it seeks to its progress. Back opens a confirm dialog, built once; Yes
 * clears HSingApplication.mDraft and finishes.
 */
package com.km.kitty.ui.activity.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.activity.BasicActivity;
import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.views.ActionDialog;

/**
 * Plays the draft being made (HSingApplication.mDraft) in a loop, with its position, duration and
 * a seek bar. Leaving asks whether to discard the draft.
 */
public class DraftPreviewActivity extends BasicActivity implements MediaPlayer.OnPreparedListener,
		SeekBar.OnSeekBarChangeListener, DialogHelper.DialogClickListener {

	ActionDialog actionDialog;
	View previewView;
	PositionBar progressView;
	VideoView videoView;
	TextView currentTimeTv, durationTv;
	SeekBar seekBar;
	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch.
	 */
	boolean isSeeking;
	/**
	 * Volatile, so a write on one thread, such as the UI thread's in onPause, is seen by others
	 * without locking.
	 */
	volatile boolean isRefreshing;
	final Runnable progressUpdater = new DraftPreviewProgressUpdater(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draft_preview);
		ActionBarUtils.setup(getActionBarCompat(), this, R.string.feeds_draft_preview, actionBarOption);
		previewView = findViewById(R.id.draft_preview_layout);
		progressView = (PositionBar) findViewById(R.id.draft_preview_progress);
		videoView = (VideoView) findViewById(R.id.draft_preview_video);
		currentTimeTv = (TextView) findViewById(R.id.draft_preview_current);
		durationTv = (TextView) findViewById(R.id.draft_preview_duration);
		seekBar = (SeekBar) findViewById(R.id.draft_preview_seek);
		seekBar.setOnSeekBarChangeListener(this);
		videoView.setOnPreparedListener(this);
		// HSingApplication.mDraft must be non-null when this screen is created.
		videoView.setVideoPath(HSingApplication.mDraft.mVideoPath);
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.start();
		// Each resume starts a new thread, given this activity.
		new Thread(new DraftPreviewRefresher(this)).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isRefreshing = false;
		videoView.pause();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.setLooping(true);
		// getDuration is in milliseconds, so the bar's progress units are milliseconds too.
		progressView.setMax(videoView.getDuration());
	}

	@Override
	public void onBackPressed() {
		// Built on the first Back press and reused after that.
		if (actionDialog == null) {
			actionDialog = new ActionDialog(this);
			actionDialog.setMessage(R.string.feeds_discard_draft);
			actionDialog.hideTitle();
			actionDialog.setNegativeButton(getString(R.string.no), new DraftPreviewCancelListener(this));
			actionDialog.setPositiveButton(getString(R.string.yes), this);
		}
		actionDialog.show();
	}

	/**
	 * The draft is discarded.
	 */
	@Override
	public void onClick(ActionDialog dialog, int which) {
		dialog.dismiss();
		// Clearing the shared draft is what discards it for the rest of the app.
		HSingApplication.mDraft = null;
		finish();
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
		isSeeking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		// The bar's progress is passed to VideoView.seekTo as a position in milliseconds.
		videoView.seekTo(bar.getProgress());
		isSeeking = false;
	}

	/**
	 * The play position, as a thin bar over the bottom of the video.
	 */
	public static class PositionBar extends ProgressBar {
		public PositionBar(Context context, AttributeSet attrs) {
			// The horizontal style attribute makes the widget draw a bar rather than a spinner.
			super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		}

		void setPosition(int position) {
			setProgress(position);
		}
	}
}
