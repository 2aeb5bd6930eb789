/*
 * Dialog click handler that takes the gift message at its fixed position and posts it to the
 * session manager as an update. When handled, the message is deleted from the chat database and
 * onMessageUpdated goes to listeners.
 */
package com.km.kitty.ui.session;

import com.km.kitty.model.MessageItem;
import com.km.kitty.views.ActionDialog;
import com.km.kitty.dialog.DialogHelper;

class GiftDeleteListener implements DialogHelper.DialogClickListener {

    final SessionGiftActivity activity;
    final int position;

    GiftDeleteListener(SessionGiftActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(ActionDialog dialog, int which) {
        MessageItem messageItem = activity.messages.get(position);
        activity.sessionManager.postMessageUpdate(messageItem);
        dialog.cancel();
    }
}
