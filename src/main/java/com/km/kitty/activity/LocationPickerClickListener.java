package com.km.kitty.activity;

import android.view.View;

import com.km.kitty.util.LocationPicker;

/**
 * Shows the location picker. Tracking starts only on the first click, when the picker is created.
 */
class LocationPickerClickListener implements View.OnClickListener {
    final AccountLoginActivity activity;

    LocationPickerClickListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Create the picker once and reuse it on later clicks
        if (activity.locationPicker == null) {
            activity.locationPicker = new LocationPicker();
            activity.locationPicker.getLocator().startTracking();
            activity.locationPicker.setListener(new LocationPickCallback(this));
        }
        activity.locationPicker.pick(activity);
    }
}
