/*
 * Opens the country selection screen with the action action_get_country_code and waits for its
 * answer.
 */
package com.km.kitty.activity;

import android.content.Intent;
import android.view.View;

class RegisterCountryClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterCountryClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, SelectCountryActivity.class);
        intent.setAction("action_get_country_code");
        // The chosen country comes back through the activity's result callback, tagged with
        // request code 17.
        activity.startActivityForResult(intent, 17);
    }
}
