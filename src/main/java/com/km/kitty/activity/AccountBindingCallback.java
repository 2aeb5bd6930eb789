/*
 * Receives the phone-login result from AccountKitLauncher for AccountBindingActivity. On error it
 * shows the error text as a toast; on success it opens BindPhoneActivity2 and passes it the token,
 * phone number and nation code.
 */
package com.km.kitty.activity;

import android.content.Intent;

import com.km.kitty.util.AccountKitLauncher;
import com.km.kitty.views.ToastUtil;

class AccountBindingCallback implements AccountKitLauncher.LoginCallback {
    final AccountBindingActivity activity;

    AccountBindingCallback(AccountBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginResult(String token, final String errorStatus, String phoneNum, String nationCode) {
        // A non-null errorStatus decides the branch by itself, so the other arguments are ignored
        // and no screen opens.
        if(errorStatus != null)
        {
            ToastUtil.show(activity, errorStatus);
        }
        else
        {
            final Intent intent = new Intent();

            intent.putExtra("phone_num", phoneNum);
            intent.putExtra("token", token);
            intent.putExtra("code", nationCode);
            intent.setClass(activity, BindPhoneActivity2.class);
            activity.startActivity(intent);
        }
    }
}
