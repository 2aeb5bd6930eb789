/*
 * Closes the dialog and opens the wallet for the private chat screen; the button id is not read,
 * so any button it is attached to does the same.
 */
package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper.DialogClickListener;
import com.km.kitty.util.ActivityUtil;
import com.km.kitty.views.ActionDialog;

class PrivateChatPayListener implements DialogClickListener {
    final PrivateChatActivity activity;

    PrivateChatPayListener(PrivateChatActivity privateChatAct) {
        this.activity = privateChatAct;
    }

    @Override
    public void onClick(ActionDialog dialog, int confirm) {
        // Cancelled first, so the wallet opens with no dialog left over the chat.
        dialog.cancel();
        ActivityUtil.openWallet(this.activity);
    }
}
