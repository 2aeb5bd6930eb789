/*
 * Dialog button handler that first closes the dialog, then posts a change for the held session
 * under the owner fragment's list type through its session manager, and finally clears that
 * session's chat history in the database, keyed by the session's mUid.
 */
package com.km.kitty.fragment;

import com.km.kitty.db.ChatDatabase;
import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.model.SessionItem;
import com.km.kitty.views.ActionDialog;

class DeleteSessionListener implements DialogHelper.DialogClickListener {
    final SessionListFragment owner;
    final SessionItem session;

    DeleteSessionListener(SessionListFragment owner, SessionItem item) {
        this.owner = owner;
        session = item;
    }

    @Override
    public void onClick(ActionDialog actionDialog, int which) {
        actionDialog.cancel();
        owner.sessionManager.postSessionChange(owner.listType, session);
        ChatDatabase.getInstance(owner.getContext()).clearHistory(session.mUid);
    }
}
