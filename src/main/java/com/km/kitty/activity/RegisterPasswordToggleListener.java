/*
 * Toggles password visibility. Each click flips the toggle's activated state, then switches the
 * field between visible and masked text and swaps the eye icon to match.
 */
package com.km.kitty.activity;

import android.text.InputType;
import android.view.View;

import com.km.kitty.R;

class RegisterPasswordToggleListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterPasswordToggleListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.passwordToggle.setActivated(!activity.passwordToggle.isActivated());
        if (activity.passwordToggle.isActivated()) {
            // In both branches the cursor is moved to the end of the text after the input type
            // changes, so further typing continues after the last character.
            activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            activity.passwordInput.setSelection(activity.passwordInput.getText().length());
            activity.passwordToggle.setBackgroundResource(R.drawable.btn_ic_login_eye_show);
        } else {
            activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            activity.passwordInput.setSelection(activity.passwordInput.getText().length());
            activity.passwordToggle.setBackgroundResource(R.drawable.btn_ic_login_eye);
        }
    }
}
