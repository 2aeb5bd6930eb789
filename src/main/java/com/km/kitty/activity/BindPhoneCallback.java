/*
 * Handles the phone-login result inside BindPhoneActivity2. An error is shown as a toast; success
 * fills the phone field and stores the number, country code and token on the activity, where
 * BindPhoneResponseHandler later reads them.
 */
package com.km.kitty.activity;

import com.km.kitty.util.AccountKitLauncher;
import com.km.kitty.views.ToastUtil;

class BindPhoneCallback implements AccountKitLauncher.LoginCallback {
    final BindPhoneActivity2 activity;

    BindPhoneCallback(BindPhoneActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginResult(String token, final String errorStatus, String phoneNum, String nationCode) {
        if (errorStatus != null) {
            ToastUtil.show(activity, errorStatus);
        } else {
            activity.phoneField.setText(phoneNum);
            activity.phoneNumber = phoneNum;
            activity.countryCode = nationCode;
            activity.token = token;
        }
    }
}
