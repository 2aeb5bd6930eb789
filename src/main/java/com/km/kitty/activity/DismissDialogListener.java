/*
 * Dialog button handler for BindPhoneActivity2 that only cancels the clicked ActionDialog, without
 * finishing the activity or changing its fields.
 */
package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.views.ActionDialog;

class DismissDialogListener implements DialogHelper.DialogClickListener {
    final BindPhoneActivity2 activity;

    DismissDialogListener(BindPhoneActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionDialog dialog, int which) {
        dialog.cancel();
    }
}
