/*
 * Opens SelectCountryActivity for a result when the view on AccountLoginActivity is clicked.
 */
package com.km.kitty.activity;

import android.content.Intent;
import android.view.View;

class OpenCountryPickerListener implements View.OnClickListener {
    final AccountLoginActivity activity;

    OpenCountryPickerListener(AccountLoginActivity accountLoginActivity) {
        this.activity = accountLoginActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, SelectCountryActivity.class);
        intent.setAction("action_get_country_code");
        // The action string travels on the intent, and the result comes back to
        // AccountLoginActivity tagged with request code 17.
        this.activity.startActivityForResult(intent, 17);
    }
}
