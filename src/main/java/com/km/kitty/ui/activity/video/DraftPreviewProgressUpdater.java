/*
 * UI-thread task that copies the video view's current position and duration into the progress
 * view, both time labels and the seek bar, then redraws the preview; DraftPreviewRefresher posts
 * it repeatedly, and it does nothing while previewView is null.
 */
package com.km.kitty.ui.activity.video;

import com.km.kitty.util.TimeFormatter;

class DraftPreviewProgressUpdater implements Runnable {
    
    final DraftPreviewActivity activity;
    
    DraftPreviewProgressUpdater(DraftPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.previewView != null) {
            activity.progressView.setPosition(activity.videoView.getCurrentPosition());
            activity.previewView.invalidate();
            activity.currentTimeTv.setText(TimeFormatter.formatDuration(activity.videoView.getCurrentPosition()));
            activity.durationTv.setText(TimeFormatter.formatDuration(activity.videoView.getDuration()));
            // While isSeeking is set, the seek bar's max and progress are left untouched so
            // polling does not overwrite its thumb.
            if (!activity.isSeeking) {
                activity.seekBar.setMax(activity.videoView.getDuration()); 
                activity.seekBar.setProgress(activity.videoView.getCurrentPosition());
            }
        }
    }
}
