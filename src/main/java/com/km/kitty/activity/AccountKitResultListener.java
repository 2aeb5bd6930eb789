/*
 * Turns the phone-verification result into the next screen. An error is shown as a toast. A
 * verified number is packed with its token and country into an intent, and the activity's
 * loginMode picks the register or find-password flow before the login screen finishes.
 */
package com.km.kitty.activity;

import android.content.Intent;

import com.km.kitty.util.AccountKitLauncher;
import com.km.kitty.views.ToastUtil;

/**
 * onLoginResult carries success as well as failure: a null error means the number was verified.
 */
class AccountKitResultListener implements AccountKitLauncher.LoginCallback {
    final AccountLoginActivity activity;

    AccountKitResultListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginResult(String codeToLogin, String error, String number, String country) {
        if (error != null) {
            ToastUtil.show(activity, error);
        } else {
            Intent intent = new Intent();
            // The verification code travels under the key token and the country under the key
            // code.
            intent.putExtra("phone_num", number);
            intent.putExtra("token", codeToLogin);
            intent.putExtra("code", country);
            // 1: register, 2: find password
            if (activity.loginMode == 1) {
                intent.setClass(activity, RegisterActivity2.class);
            }
            if (activity.loginMode == 2) {
                intent.setClass(activity, FindPasswordActivity2.class);
            }
            // The login screen finishes right after starting the next one, so Back does not return
            // to it.
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
