/*
 * Receives the phone login result. A non-null error message is shown as a toast. Otherwise the
 * phone number fills the input, and the number, country code and token are stored on the activity,
 * where the login dialog handler later reads them.
 */
package com.km.kitty.activity;

import com.km.kitty.util.AccountKitLauncher;
import com.km.kitty.views.ToastUtil;

class Register2ResultCallback implements AccountKitLauncher.LoginCallback {
    final RegisterActivity2 activity;

    Register2ResultCallback(RegisterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginResult(String token, String errorMsg, String phoneNumber, String countryCode) {
        if (errorMsg != null) {
            ToastUtil.show(activity, errorMsg);
        } else {
            activity.phoneInput.setText(phoneNumber);
            activity.phoneNumber = phoneNumber;
            activity.countryCode = countryCode;
            activity.token = token;
        }
    }
}
