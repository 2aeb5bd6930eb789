/*
 * Starts phone verification in register mode, where loginMode 1 makes the verification result open
 * RegisterActivity2. Two entry events are reported at once, and the exit event name is kept in
 * pendingSessionTag.
 */
package com.km.kitty.activity;

import android.view.View;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.util.AccountKitLauncher;
import com.km.kitty.util.AccountManager2;

class RegisterClickListener implements View.OnClickListener {
    final AccountLoginActivity activity;

    RegisterClickListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loginMode = 1;
        AccountKitLauncher.startLogin(activity);
        AccountManager2.reportEvent(activity.getString(R.string.report_phone_register));
        AccountManager2.reportEvent(activity.getString(R.string.report_accountkit_register_in));
        HSingApplication.pendingSessionTag = activity.getString(R.string.report_accountkit_register_out);
    }
}
