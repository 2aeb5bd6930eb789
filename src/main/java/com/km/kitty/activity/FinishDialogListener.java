/*
 * Dialog handler that finishes BindPhoneActivity2 on click, closing the bind screen with whatever
 * result it has already set.
 */
package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.views.ActionDialog;

class FinishDialogListener implements DialogHelper.DialogClickListener {
    final BindPhoneActivity2 activity;

    FinishDialogListener(BindPhoneActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionDialog dialog, int which) {
        activity.finish();
    }
}
