/*
 * Dialog click handler that shows a loading dialog on FindPasswordActivity2 and then calls
 * doRegister.
 */
package com.km.kitty.activity;

import com.km.kitty.R;
import com.km.kitty.dialog.DialogHelper.DialogClickListener;
import com.km.kitty.views.ActionDialog;
import com.km.kitty.views.LoadingDialog;

class ShowWaitDialogListener implements DialogClickListener {
    final FindPasswordActivity2 activity;

    ShowWaitDialogListener(FindPasswordActivity2 findPasswordActivity2) {
        this.activity = findPasswordActivity2;
    }

    @Override
    public void onClick(ActionDialog actionDialog, int i) {
        // The dialog is shown before doRegister is called, and touching outside it does not
        // dismiss it.
        LoadingDialog.show(this.activity, R.string.in_register, false).setCanceledOnTouchOutside(false);
        this.activity.doRegister();
    }
}
