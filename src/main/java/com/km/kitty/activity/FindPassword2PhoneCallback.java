/*
 * Feeds a phone-verification result back into the password-reset screen, filling its phone field
 * and stored number, token and country code.
 */
package com.km.kitty.activity;

import com.km.kitty.util.AccountKitLauncher.LoginCallback;
import com.km.kitty.views.ToastUtil;

class FindPassword2PhoneCallback implements LoginCallback {
    final FindPasswordActivity2 activity;

    FindPassword2PhoneCallback(FindPasswordActivity2 findPasswordActivity2) {
        this.activity = findPasswordActivity2;
    }

    @Override
    public void onLoginResult(String outToken, String error, String phoneNumber, String countryCode) {
        // Any non-null error wins: a toast shows it and none of the screen's fields change.
        if (error != null) {
            ToastUtil.show(this.activity, error);
            return;
        }
        this.activity.phoneEdit.setText(phoneNumber);
        this.activity.phoneNumber = phoneNumber;
        this.activity.token = outToken;
        this.activity.countryCode = countryCode;
    }
}
