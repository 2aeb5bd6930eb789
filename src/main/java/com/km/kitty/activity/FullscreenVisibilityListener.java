/*
 * Keeps the album detail's fullscreen state in step with the system UI. Low-profile mode turns the
 * activity's fullscreen off, and any visibility without that flag turns it on.
 */
package com.km.kitty.activity;

import android.view.View;

class FullscreenVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final AlbumDetailActivity activity;

    FullscreenVisibilityListener(AlbumDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
            activity.setFullscreen(false);
        } else {
            activity.setFullscreen(true);
        }
    }
}
