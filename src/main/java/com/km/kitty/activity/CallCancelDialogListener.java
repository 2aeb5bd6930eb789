/*
 * Handles the confirm button on the leave-call dialog. It posts a local info message, tells the IM
 * layer to cancel an outgoing call or reject an incoming one, then ends the call in the activity.
 */
package com.km.kitty.activity;

import JNI.pack.IMInterface;

import com.km.kitty.R;
import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.views.ActionDialog;

class CallCancelDialogListener implements DialogHelper.DialogClickListener {
    final VideoChatActivity activity;

    CallCancelDialogListener(VideoChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionDialog dialog, int buttonId) {
        // 0: outgoing call is cancelled, otherwise the incoming call is rejected
        if (activity.callType == 0) {
            activity.sendInfoMessage(activity.getString(R.string.you_cancel), false);
            // Cancelling passes the request id of our own call. Rejecting instead passes our big
            // head image and the call context from the caller.
            IMInterface.cancelVideocall(activity.friendInfo.getUid(), activity.requestId);
        } else {
            activity.sendInfoMessage(activity.getString(R.string.you_reject), false);
            IMInterface.rejectVideocall(activity.friendInfo.getUid(),
                    activity.myInfo.getBigHeadImg(), activity.callContext);
        }
        // endCall runs in both branches, after the IM notice has been sent.
        activity.endCall();
    }
}
