/*
 * Updates the balance shown in PrivateChatActivity's gift dialog from freshly loaded user info.
 */
package com.km.kitty.activity;

import com.km.kitty.model.UserInfo;
import com.km.kitty.util.UserInfoManager.UserInfoCallback;

class WalletBalanceListener implements UserInfoCallback {
    final PrivateChatActivity activity;

    WalletBalanceListener(PrivateChatActivity privateChatAct) {
        this.activity = privateChatAct;
    }

    @Override
    public void onUserInfoLoaded(boolean success, UserInfo userInfo, Object extra) {
        // The update is skipped when the load failed, the result is null, or the gift dialog has
        // not been created yet.
        if (success && userInfo != null && this.activity.giftDialog != null) {
            this.activity.giftDialog.setBalance(userInfo.getWallet().balance);
        }
    }
}
