/*
 * Dialog click handler that takes the fans-screen message at its fixed position and posts it to
 * the session manager as a move. When handled, the message is deleted, the session is updated from
 * it and onMessageMoved reaches listeners, after this dialog has already closed.
 */
package com.km.kitty.ui.session;

import com.km.kitty.model.MessageItem;
import com.km.kitty.views.ActionDialog;
import com.km.kitty.dialog.DialogHelper;

class FansDeleteListener implements DialogHelper.DialogClickListener {

    final SessionFansActivity activity;
    final int position;

    FansDeleteListener(SessionFansActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(ActionDialog dialog, int which) {
        MessageItem messageItem = activity.messages.get(position);
        activity.sessionManager.postMessageMove(messageItem);
        dialog.cancel();
    }
}
