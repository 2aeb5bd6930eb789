/*
 * Starts phone verification in find-password mode. loginMode 2 makes the verification result open
 * FindPasswordActivity2. An entry event is reported now, and the matching exit tag is left in
 * pendingSessionTag.
 */
package com.km.kitty.activity;

import android.view.View;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.util.AccountKitLauncher;
import com.km.kitty.util.AccountManager2;

class ForgotPasswordClickListener implements View.OnClickListener {
    final AccountLoginActivity activity;

    ForgotPasswordClickListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Set before the verification starts, so the result listener later reads mode 2.
        activity.loginMode = 2;
        AccountKitLauncher.startLogin(activity);
        AccountManager2.reportEvent(activity.getString(R.string.report_accountkit_fgpsw_in));
        HSingApplication.pendingSessionTag = activity.getString(R.string.report_accountkit_fgpsw_out);
    }
}
