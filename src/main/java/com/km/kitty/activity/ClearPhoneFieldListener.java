/*
 * Clear-button handler that empties the phone field of BindPhoneActivity. It drops focus from the
 * password and code fields, then requests focus on the phone field so typing can resume there.
 */
package com.km.kitty.activity;

import android.view.View;

class ClearPhoneFieldListener implements View.OnClickListener {
    final BindPhoneActivity activity;

    ClearPhoneFieldListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.phoneField.setText("");
        if (activity.passwordField.isFocused())
            activity.passwordField.clearFocus();

        if (activity.codeField.isFocused())
            activity.codeField.clearFocus();

        activity.phoneField.requestFocus();
    }
}
