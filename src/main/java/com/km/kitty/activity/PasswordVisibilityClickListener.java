/*
 * Toggles whether the login password is shown. The eye button's activated state flips, and the new
 * state picks either the visible-password or the password input type, with the matching eye icon.
 */
package com.km.kitty.activity;

import android.text.InputType;
import android.view.View;

import com.km.kitty.R;

class PasswordVisibilityClickListener implements View.OnClickListener {
    final AccountLoginActivity activity;

    PasswordVisibilityClickListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean isActivated = activity.eyeButton.isActivated();
        activity.eyeButton.setActivated(!isActivated);
        if (activity.eyeButton.isActivated()) {
            activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // After each input type change, the cursor is put back at the end of the text.
            activity.passwordInput.setSelection(activity.passwordInput.getText().length());
            activity.eyeButton.setBackgroundResource(R.drawable.btn_ic_login_eye_show);
        } else {
            activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            activity.passwordInput.setSelection(activity.passwordInput.getText().length());
            activity.eyeButton.setBackgroundResource(R.drawable.btn_ic_login_eye);
        }
    }
}
