package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.views.ActionDialog;

/**
 * Closes the end-of-call dialog. Only when finishAfter is set does it also start evaluateIntent and
 * end the call.
 */
class VideoChatEndDialogListener implements DialogHelper.DialogClickListener {
    final VideoChatActivity activity;
    final boolean finishAfter;

    VideoChatEndDialogListener(VideoChatActivity activity, boolean finishAfter) {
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
    }
}
