package com.km.kitty.activity;

import com.km.kitty.model.UserInfo;
import com.km.kitty.util.UserInfoManager.UserInfoCallback2;

class ChatUserInfoLoadedListener implements UserInfoCallback2 {
    final PrivateChatActivity activity;

    ChatUserInfoLoadedListener(PrivateChatActivity privateChatAct) {
        this.activity = privateChatAct;
    }

    @Override
    public void onUserInfoLoaded(boolean success, UserInfo userInfo, Object extra) {
        if (success && userInfo != null) {
            this.activity.chatUserInfo = userInfo;
            this.activity.refreshChatView();
        }
    }
}
