/*
 * Dialog confirm handler that starts the phone-login flow again from BindPhoneActivity2 through
 * AccountKitLauncher. The clicked dialog is not cancelled here.
 */
package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.util.AccountKitLauncher;
import com.km.kitty.views.ActionDialog;

class ConfirmDialogListener implements DialogHelper.DialogClickListener {
    final BindPhoneActivity2 activity;

    ConfirmDialogListener(BindPhoneActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionDialog dialog, int which) {
        AccountKitLauncher.startLogin(activity);
    }
}
