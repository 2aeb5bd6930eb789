package com.km.kitty.activity;

import com.km.kitty.util.LocationPicker;
import com.km.kitty.util.SessionManager;

/**
 * Starts a session with the picked province and district; the city is not passed on.
 */
class LocationPickCallback implements LocationPicker.PickListener {
    final LocationPickerClickListener parent;

    LocationPickCallback(LocationPickerClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onLocationPicked(String province, String city, String district) {
        SessionManager.start(parent.activity, parent.activity,
                3, province, district);
    }
}
