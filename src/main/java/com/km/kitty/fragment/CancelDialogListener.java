/*
 * Dialog button handler that just cancels the ActionDialog it receives, whichever button was
 * pressed, and has no other effect.
 */
package com.km.kitty.fragment;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.views.ActionDialog;

class CancelDialogListener implements DialogHelper.DialogClickListener {
    final SessionListFragment owner;

    CancelDialogListener(SessionListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(ActionDialog actionDialog, int which) {
        actionDialog.cancel();
    }
}
