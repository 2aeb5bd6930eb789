/*
 * Dialog button handler that adds the chat partner, identified by the activity's oppositeUid, to
 * the blacklist held by the FansManager singleton and then cancels the dialog.
 */
package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.util.FansManager;
import com.km.kitty.views.ActionDialog;

class PrivateChatBlockDialogListener implements DialogHelper.DialogClickListener {
    final PrivateChatActivity activity;

    PrivateChatBlockDialogListener(PrivateChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionDialog dialog, int id) {
        FansManager.getInstance().addToBlackList(activity.oppositeUid);
        dialog.cancel();
    }
}
