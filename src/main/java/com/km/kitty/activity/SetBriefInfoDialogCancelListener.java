/*
 * Dialog button handler that only cancels the dialog on the brief profile screen.
 */
package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.views.ActionDialog;

class SetBriefInfoDialogCancelListener implements DialogHelper.DialogClickListener {
    final SetBriefInfoActivity activity;

    SetBriefInfoDialogCancelListener(SetBriefInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionDialog dialog, int id) {
        dialog.cancel();
    }
}
