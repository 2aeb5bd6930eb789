/*
 * Dialog button handler that only cancels the dialog, leaving the private chat activity and its
 * block state unchanged.
 */
package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.views.ActionDialog;

class PrivateChatDialogCancelListener implements DialogHelper.DialogClickListener {
    final PrivateChatActivity activity;

    PrivateChatDialogCancelListener(PrivateChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionDialog dialog, int id) {
        dialog.cancel();
    }
}
