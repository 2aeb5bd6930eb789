/*
 * Dialog click handler that closes the dialog and then asks the shared fans manager to unwatch the
 * user of the message it was built with. It passes the constant 3302 as the second argument.
 */
package com.km.kitty.ui.session;

import com.km.kitty.util.FansManager;
import com.km.kitty.model.MessageItem;
import com.km.kitty.views.ActionDialog;
import com.km.kitty.dialog.DialogHelper;

class FansUnfollowListener implements DialogHelper.DialogClickListener {

    final SessionFansActivity activity;
    final MessageItem message;

    FansUnfollowListener(SessionFansActivity activity, MessageItem message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onClick(ActionDialog dialog, int which) {
        dialog.cancel();
        FansManager.getInstance().unwatch(message.mUid, 3302);
    }
}
