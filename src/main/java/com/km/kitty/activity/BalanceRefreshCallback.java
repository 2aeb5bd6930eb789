/*
 * After user info is reloaded, copies the wallet balance into the video chat's gift panel. A
 * failed load, a null user or a gift panel not yet created leaves the panel unchanged.
 */
package com.km.kitty.activity;

import com.km.kitty.model.UserInfo;
import com.km.kitty.util.UserInfoManager;

class BalanceRefreshCallback implements UserInfoManager.UserInfoCallback {
    final VideoChatActivity activity;

    BalanceRefreshCallback(VideoChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserInfoLoaded(boolean success, UserInfo userInfo, Object tag) {
        if (success) {
            if (userInfo != null && activity.giftPanel != null) {
                activity.giftPanel.setBalance(userInfo.getWallet().balance);
            }
        }
    }
}
