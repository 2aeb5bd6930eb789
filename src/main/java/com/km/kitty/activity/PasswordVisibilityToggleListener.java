package com.km.kitty.activity;

import android.view.View;

import com.km.kitty.R;

class PasswordVisibilityToggleListener implements View.OnClickListener {
    final FindPasswordActivity activity;

    PasswordVisibilityToggleListener(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.passwordToggle.setActivated(!this.activity.passwordToggle.isActivated());
        if (this.activity.passwordToggle.isActivated()) {
            this.activity.passwordEdit.setInputType(145);
            this.activity.passwordEdit.setSelection(this.activity.passwordEdit.getText().length());
            this.activity.passwordToggle.setBackgroundResource(R.drawable.btn_ic_login_eye_show);
            return;
        }
        this.activity.passwordEdit.setInputType(129);
        this.activity.passwordEdit.setSelection(this.activity.passwordEdit.getText().length());
        this.activity.passwordToggle.setBackgroundResource(R.drawable.btn_ic_login_eye);
    }
}
