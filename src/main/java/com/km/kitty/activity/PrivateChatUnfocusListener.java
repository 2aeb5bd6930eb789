/*
 * Stops watching the user uid through FansManager, passing the fixed value 3404, then closes the
 * dialog; the button id is not read.
 */
package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper.DialogClickListener;
import com.km.kitty.util.FansManager;
import com.km.kitty.views.ActionDialog;

class PrivateChatUnfocusListener implements DialogClickListener {
    final PrivateChatActivity activity;
    /**
     * The user to unwatch, fixed when the dialog is built.
     */
    final int uid;

    PrivateChatUnfocusListener(PrivateChatActivity privateChatAct, int uid) {
        this.activity = privateChatAct;
        this.uid = uid;
    }

    @Override
    public void onClick(ActionDialog dialog, int confirm) {
        FansManager.getInstance().unwatch(this.uid, 3404);
        dialog.cancel();
    }
}
