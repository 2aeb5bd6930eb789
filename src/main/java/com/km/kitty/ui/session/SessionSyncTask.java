/*
 * Background job started by markSessionsRead: it loads user info for the given session ids, then
 * posts code 11 to the manager's main-thread handler so that listeners receive
 * onSessionsMarkedRead.
 */
package com.km.kitty.ui.session;

import com.km.kitty.util.UserInfoManager;

import java.util.ArrayList;

class SessionSyncTask implements Runnable {

    final ArrayList sessionIds;
    final SessionManager manager;

    SessionSyncTask(SessionManager manager, ArrayList sessionIds) {
        this.manager = manager;
        this.sessionIds = sessionIds;
    }

    @Override
    public void run() {
        UserInfoManager.getInstance().loadUserInfos(sessionIds);

        manager.handler.sendEmptyMessage(11);
    }
}
