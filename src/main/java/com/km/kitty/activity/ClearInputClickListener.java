/*
 * Empties the login screen's phone field and moves the focus to it.
 */
package com.km.kitty.activity;

import android.view.View;

class ClearInputClickListener implements View.OnClickListener {
    final AccountLoginActivity activity;

    ClearInputClickListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.phoneInput.setText("");
        if (activity.passwordInput.isFocused()) {
            // The password field gives up focus before the phone field requests it.
            activity.passwordInput.clearFocus();
        }
        activity.phoneInput.requestFocus();
    }
}
