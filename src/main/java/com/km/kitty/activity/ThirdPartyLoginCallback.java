package com.km.kitty.activity;

import com.km.kitty.util.LocationPicker;
import com.km.kitty.util.SessionManager;

/**
 * Logs in (type 3) with the signed-in account and its token; the name is not passed on.
 */
class ThirdPartyLoginCallback implements LocationPicker.PickListener {
    final ThirdPartyLoginClickListener parent;

    ThirdPartyLoginCallback(ThirdPartyLoginClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onLocationPicked(String account, String name, String token) {
        SessionManager.start(parent.activity, parent.activity,
                3, account, token);
    }
}
