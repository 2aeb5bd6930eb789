package com.km.kitty.activity;

import com.km.kitty.R;
import com.km.kitty.util.ChatSettings;
import com.km.kitty.util.DensityUtils;

class BlackedStatusRunnable implements Runnable {
    final PrivateChatActivity activity;
    final int statusCode;

    BlackedStatusRunnable(PrivateChatActivity privateChatAct, int i) {
        this.activity = privateChatAct;
        this.statusCode = i;
    }

    @Override
    public void run() {
        if (ChatSettings.getInstance().shouldShowBlackedTip()) {
            this.activity.chatView.setVisibility(0);
            PrivateChatActivity.slideChatView(this.activity, DensityUtils.dpToPx(-10.0f));
            ChatSettings.getInstance().setBlackedTip(false);
        }
        if (this.statusCode == 5) {
            PrivateChatActivity.showBlackedMessage(this.activity, this.activity.getString(R.string.blacked_msg));
        }
    }
}
