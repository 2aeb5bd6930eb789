/*
 * Dialog click handler that takes the comment message at the position fixed when the dialog was
 * built and posts it to the session manager for deletion. Deletion runs later on the manager's
 * main-thread handler, so the dialog is cancelled first and onMessageDeleted reaches listeners
 * afterwards.
 */
package com.km.kitty.ui.session;

import com.km.kitty.model.MessageItem;
import com.km.kitty.views.ActionDialog;
import com.km.kitty.dialog.DialogHelper;

class CommentDeleteListener implements DialogHelper.DialogClickListener {

    final SessionCommentActivity activity;
    final int position;

    CommentDeleteListener(SessionCommentActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(ActionDialog dialog, int which) {
        MessageItem messageItem = activity.messages.get(position);
        activity.sessionManager.postMessageDelete(messageItem);
        dialog.cancel();
    }
}
