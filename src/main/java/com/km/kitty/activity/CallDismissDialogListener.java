/*
 * Any button on this dialog closes it and then ends the video call; the button id is not checked.
 */
package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.views.ActionDialog;

class CallDismissDialogListener implements DialogHelper.DialogClickListener {
    final VideoChatActivity activity;

    CallDismissDialogListener(VideoChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionDialog dialog, int buttonId) {
        dialog.cancel();
        activity.endCall();
    }
}
