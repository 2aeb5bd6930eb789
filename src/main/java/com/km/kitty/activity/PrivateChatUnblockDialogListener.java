/*
 * Dialog button handler that removes the chat partner, looked up by the activity's oppositeUid,
 * from the FansManager blacklist and then cancels the dialog.
 */
package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.util.FansManager;
import com.km.kitty.views.ActionDialog;

class PrivateChatUnblockDialogListener implements DialogHelper.DialogClickListener {
    final PrivateChatActivity activity;

    PrivateChatUnblockDialogListener(PrivateChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionDialog dialog, int id) {
        FansManager.getInstance().removeFromBlackList(activity.oppositeUid);
        dialog.cancel();
    }
}
