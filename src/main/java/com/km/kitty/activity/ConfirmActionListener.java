/*
 * Dialog click handler that starts the login flow through AccountKitLauncher from
 * FindPasswordActivity2, whichever button was pressed.
 */
package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper.DialogClickListener;
import com.km.kitty.util.AccountKitLauncher;
import com.km.kitty.views.ActionDialog;

class ConfirmActionListener implements DialogClickListener {
    final FindPasswordActivity2 activity;

    ConfirmActionListener(FindPasswordActivity2 findPasswordActivity2) {
        this.activity = findPasswordActivity2;
    }

    @Override
    public void onClick(ActionDialog dialog, int i) {
        // The dialog is not cancelled here.
        AccountKitLauncher.startLogin(this.activity);
    }
}
