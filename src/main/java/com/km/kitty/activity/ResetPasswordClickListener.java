/*
 * Handles the reset-password button on FindPasswordActivity: after a completed reset it logs in
 * again with the stored credentials, otherwise it checks the password length and hashes the
 * password before submitting the phone request.
 */
package com.km.kitty.activity;

import android.view.View;

import com.km.kitty.R;
import com.km.kitty.crypto.CryptoUtils;
import com.km.kitty.views.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class ResetPasswordClickListener implements View.OnClickListener {
    final FindPasswordActivity activity;

    ResetPasswordClickListener(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    @Override
    public void onClick(View view) {
        // resetDone is set by ResetPasswordHandler on success, so pressing again retries only the
        // login and does not reset a second time.
        if (this.activity.resetDone) {
            this.activity.loginWithNewPassword(1, this.activity.fullPhone, this.activity.encryptedPassword);
        } else if (this.activity.passwordLength < 6) {
            ToastUtil.show(this.activity, R.string.password_at_least_6);
        } else {
            this.activity.phoneEdit.getText().toString().trim();
            String password = this.activity.passwordEdit.getText().toString().trim();
            String encodedContent = "";
            try {
                // The password is URL-encoded as UTF-8 and then SHA-1 hashed, and the hash is kept
                // in encryptedPassword for the later login.
                encodedContent = URLEncoder.encode(password, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            this.activity.encryptedPassword = CryptoUtils.digest(encodedContent, "SHA-1");
            // SendCodeClickListener calls the same method with true; this path passes false, after
            // the hash is stored.
            FindPasswordActivity.submitPhoneRequest(this.activity, false);
        }
    }
}
