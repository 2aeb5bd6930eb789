/*
 * Closes the end-of-call dialog and opens the wallet. When finishAfter is set, it first starts the
 * evaluation screen and ends the call. Any button takes this path.
 */
package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.util.ActivityUtil;
import com.km.kitty.views.ActionDialog;

class VideoChatEndDialogPayListener implements DialogHelper.DialogClickListener {
    final VideoChatActivity activity;
    final boolean finishAfter;

    VideoChatEndDialogPayListener(VideoChatActivity activity, boolean finishAfter) {
        this.activity = activity;
        this.finishAfter = finishAfter;
    }

    @Override
    public void onClick(ActionDialog dialog, int buttonId) {
        dialog.cancel();
        if (finishAfter) {
            activity.startActivity(activity.evaluateIntent);
            activity.endCall();
        }
        // The wallet opens whether or not the call was ended.
        ActivityUtil.openWallet(activity);
    }
}
