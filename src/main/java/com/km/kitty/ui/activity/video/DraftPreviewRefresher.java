/*
 * Background loop that sets the activity's isRefreshing flag and then, about every 30 ms, posts
 * the shared progress updater onto the preview view's message queue until the flag is cleared or
 * the thread is interrupted.
 */
package com.km.kitty.ui.activity.video;

class DraftPreviewRefresher implements Runnable {
    
    final DraftPreviewActivity activity;
    
    DraftPreviewRefresher(DraftPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The flag is set here, so clearing it before this loop begins does not stop it.
        activity.isRefreshing = true;
        while (activity.isRefreshing) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            try {
                if (activity.previewView != null)
                    activity.previewView.post(activity.progressUpdater);
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
                activity.isRefreshing = false;
                // Restores the interrupt status that the exception cleared.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
