/*
 * Toggles whether the password field of BindPhoneActivity shows its text. The toggle view's
 * activated state serves as the flag, and its eye icon is swapped to match.
 */
package com.km.kitty.activity;

import android.text.InputType;
import android.view.View;

import com.km.kitty.R;

class PasswordVisibilityListener implements View.OnClickListener {
    final BindPhoneActivity activity;

    PasswordVisibilityListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The state is flipped first and then read back, so the branch follows the new state:
        // activated means the text is visible.
        activity.visibilityToggle.setActivated(!activity.visibilityToggle.isActivated());
        if (activity.visibilityToggle.isActivated()) {
            activity.passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            // After the input type changes, the cursor is placed at the end of the text: with 6
            // characters typed, it sits at position 6.
            activity.passwordField.setSelection(activity.passwordField.getText().length());
            activity.visibilityToggle.setBackgroundResource(R.drawable.btn_ic_login_eye_show);
        } else {
            activity.passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            activity.passwordField.setSelection(activity.passwordField.getText().length());
            activity.visibilityToggle.setBackgroundResource(R.drawable.btn_ic_login_eye);
        }
    }
}
