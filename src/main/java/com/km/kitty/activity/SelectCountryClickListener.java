/*
 * Opens the country picker for the bind-phone screen and asks for a country code through the
 * action action_get_country_code.
 */
package com.km.kitty.activity;

import android.content.Intent;
import android.view.View;

class SelectCountryClickListener implements View.OnClickListener {
    final BindPhoneActivity activity;

    SelectCountryClickListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SelectCountryActivity.class);
        intent.setAction("action_get_country_code");
        // The picker's result comes back to BindPhoneActivity under request code 17.
        activity.startActivityForResult(intent, 17);
    }
}
