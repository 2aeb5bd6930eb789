/*
 * Switches FindPasswordActivity's password field between plain and masked text, using the toggle
 * view's activated state to decide and swapping its eye icon to match.
 */
package com.km.kitty.activity;

import android.text.InputType;
import android.view.View;

import com.km.kitty.R;

class PasswordVisibilityToggleListener implements View.OnClickListener {
    final FindPasswordActivity activity;

    PasswordVisibilityToggleListener(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    @Override
    public void onClick(View view) {
        // The state is flipped first and then read back, so the branch below describes the new
        // state.
        this.activity.passwordToggle.setActivated(!this.activity.passwordToggle.isActivated());
        if (this.activity.passwordToggle.isActivated()) {
            this.activity.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // The cursor is placed back at the end of the text after each input type change.
            this.activity.passwordEdit.setSelection(this.activity.passwordEdit.getText().length());
            this.activity.passwordToggle.setBackgroundResource(R.drawable.btn_ic_login_eye_show);
            return;
        }
        // A deactivated toggle means masked input with the closed-eye icon.
        this.activity.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.activity.passwordEdit.setSelection(this.activity.passwordEdit.getText().length());
        this.activity.passwordToggle.setBackgroundResource(R.drawable.btn_ic_login_eye);
    }
}
