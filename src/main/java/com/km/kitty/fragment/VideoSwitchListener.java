/*
 * Sends a video switch update only when the new checked state differs from videoSwitchOn, so
 * resets and binding to the confirmed state cause no request.
 */
package com.km.kitty.fragment;

import android.widget.CompoundButton;

class VideoSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final MeFragment owner;

    VideoSwitchListener(MeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton view,
                                 boolean isChecked) {
        if (isChecked != owner.videoSwitchOn) {
            owner.updateVideoSwitch(isChecked);
        }
    }
}
