/*
 * Stores a loaded UserInfo into PrivateChatActivity.oppositeUser and refreshes the screen through
 * updateUserInfo.
 */
package com.km.kitty.activity;

import com.km.kitty.model.UserInfo;
import com.km.kitty.util.UserInfoManager.UserInfoCallback;

class ChatUserInfoLoadedListener implements UserInfoCallback {
    final PrivateChatActivity activity;

    ChatUserInfoLoadedListener(PrivateChatActivity privateChatAct) {
        this.activity = privateChatAct;
    }

    @Override
    public void onUserInfoLoaded(boolean success, UserInfo userInfo, Object extra) {
        // A failed load or a null result leaves the previous oppositeUser in place, and
        // updateUserInfo is called only after the new value is set.
        if (success && userInfo != null) {
            this.activity.oppositeUser = userInfo;
            this.activity.updateUserInfo();
        }
    }
}
