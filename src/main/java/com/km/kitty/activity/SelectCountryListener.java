/*
 * Opens SelectCountryActivity from FindPasswordActivity with the action "action_get_country_code",
 * so the chosen country can return as an activity result.
 */
package com.km.kitty.activity;

import android.content.Intent;
import android.view.View;

class SelectCountryListener implements View.OnClickListener {
    final FindPasswordActivity activity;

    SelectCountryListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, SelectCountryActivity.class);
        intent.setAction("action_get_country_code");
        // The result returns to FindPasswordActivity.onActivityResult with request code 17.
        activity.startActivityForResult(intent, 17);
    }
}
