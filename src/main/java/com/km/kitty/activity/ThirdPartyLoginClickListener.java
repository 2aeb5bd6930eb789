package com.km.kitty.activity;

import android.view.View;

import com.km.kitty.util.LocationPicker;

/**
 * Starts the third-party sign-in. Tracking starts only on the first click, when the picker is created.
 */
class ThirdPartyLoginClickListener implements View.OnClickListener {
    final AccountLoginActivity activity;

    ThirdPartyLoginClickListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Create the picker once and reuse it on later clicks
        if (activity.locationPicker == null) {
            activity.locationPicker = new LocationPicker();
            activity.locationPicker.getLocator().startTracking();
            activity.locationPicker.setListener(new ThirdPartyLoginCallback(this));
        }
        activity.locationPicker.pick(activity);
    }
}
