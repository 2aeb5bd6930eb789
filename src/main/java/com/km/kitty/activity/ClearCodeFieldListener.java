/*
 * Empties the code field of BindPhoneActivity and moves focus to it. Focus is first cleared from
 * the phone and password fields, so only the code field ends up focused after the click.
 */
package com.km.kitty.activity;

import android.view.View;

class ClearCodeFieldListener implements View.OnClickListener {
    final BindPhoneActivity activity;

    ClearCodeFieldListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.codeField.setText("");
        if (activity.phoneField.isFocused())
            activity.phoneField.clearFocus();
        if (activity.passwordField.isFocused())
            activity.passwordField.clearFocus();
        activity.codeField.requestFocus();
    }
}
