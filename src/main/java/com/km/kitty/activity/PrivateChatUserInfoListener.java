/*
 * Stores a successfully loaded UserInfo in PrivateChatActivity.myUser without refreshing any
 * views.
 */
package com.km.kitty.activity;

import com.km.kitty.model.UserInfo;
import com.km.kitty.util.UserInfoManager.UserInfoCallback;

class PrivateChatUserInfoListener implements UserInfoCallback {
    final PrivateChatActivity activity;

    PrivateChatUserInfoListener(PrivateChatActivity privateChatAct) {
        this.activity = privateChatAct;
    }

    @Override
    public void onUserInfoLoaded(boolean success, UserInfo userInfo, Object extra) {
        // A failed load or a null result leaves the previous myUser untouched.
        if (success && userInfo != null) {
            this.activity.myUser = userInfo;
        }
    }
}
