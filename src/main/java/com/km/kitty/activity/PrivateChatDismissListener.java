/*
 * Dialog click handler for PrivateChatActivity that only cancels the dialog it was invoked on.
 */
package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper.DialogClickListener;
import com.km.kitty.views.ActionDialog;

class PrivateChatDismissListener implements DialogClickListener {
    final PrivateChatActivity activity;

    PrivateChatDismissListener(PrivateChatActivity privateChatAct) {
        this.activity = privateChatAct;
    }

    @Override
    public void onClick(ActionDialog dialog, int cancel) {
        // The button index is ignored, so every button that uses this listener behaves the same.
        dialog.cancel();
    }
}
