/*
 * Dialog button handler that cancels its dialog and does nothing else on the second registration
 * screen.
 */
package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.views.ActionDialog;

class Register2ThirdCancelDialogListener implements DialogHelper.DialogClickListener {
    final RegisterActivity2 activity;

    Register2ThirdCancelDialogListener(RegisterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionDialog dialog, int id) {
        dialog.cancel();
    }
}
