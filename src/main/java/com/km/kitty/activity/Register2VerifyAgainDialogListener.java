/*
 * Button of the expired-verification prompt in RegisterActivity2: starts Account Kit phone
 * verification again.
 */
package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.util.AccountKitLauncher;
import com.km.kitty.views.ActionDialog;

class Register2VerifyAgainDialogListener implements DialogHelper.DialogClickListener {
    final RegisterActivity2 activity;

    Register2VerifyAgainDialogListener(RegisterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionDialog dialog, int id) {
        // The dialog stays open here; RegisterActivity2.onActivityResult cancels it when the
        // verification returns.
        AccountKitLauncher.startLogin(activity);
    }
}
