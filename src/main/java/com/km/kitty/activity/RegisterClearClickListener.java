/*
 * Clear button handler that empties the phone field and moves focus back to it, first taking focus
 * away from the password field if that field holds it.
 */
package com.km.kitty.activity;

import android.view.View;

class RegisterClearClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterClearClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.phoneInput.setText("");
        if (activity.passwordInput.isFocused()) {
            activity.passwordInput.clearFocus();
        }
        activity.phoneInput.requestFocus();
    }
}
