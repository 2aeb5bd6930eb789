/*
 * Delayed notification task that the session manager schedules a few seconds after a message
 * arrives while the sender is offline. When it runs, it reopens the manager's scheduling gate and
 * builds a notification from the most recent stored session, not from the message that caused it
 * to be scheduled.
 */
package com.km.kitty.ui.session;

import com.km.kitty.db.SessionDao;
import com.km.kitty.model.IMMessage;
import com.km.kitty.model.SessionItem;
import com.km.kitty.util.ChatNotifier;

class DelayedNoticeTask implements Runnable {
    final SessionManager manager;

    DelayedNoticeTask(SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // The gate is reopened before the lookup, so a later offline message can schedule a new
        // task even when no session is found here.
        manager.canScheduleNotice = true;
        // send a prompt for the latest session
        SessionItem session = SessionDao.getInstance(manager.context).getLastSession(false);
        // With no stored session, nothing is shown, but the gate above is already open again.
        if (session != null) {
            IMMessage message = new IMMessage();
            message.body = session.mBody;
            message.groupId = 0;
            message.oppositeId = session.mUid;
            message.type = session.mType;
            message.speakerName = session.mName;
            ChatNotifier.showNotification(message, 2);
            ChatNotifier.refresh(false);
        }
    }
}
