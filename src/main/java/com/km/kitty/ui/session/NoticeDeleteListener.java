/*
 * Dialog click handler that takes the notice message at its fixed position and posts it to the
 * session manager as a removal. When handled, the message is deleted from the chat database and
 * listeners then receive onMessageRemoved.
 */
package com.km.kitty.ui.session;

import com.km.kitty.model.MessageItem;
import com.km.kitty.views.ActionDialog;
import com.km.kitty.dialog.DialogHelper;

class NoticeDeleteListener implements DialogHelper.DialogClickListener {

    final SessionNoticeActivity activity;
    final int position;

    NoticeDeleteListener(SessionNoticeActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(ActionDialog dialog, int which) {
        MessageItem messageItem = activity.messages.get(position);
        activity.sessionManager.postMessageRemove(messageItem);
        dialog.cancel();
    }
}
