/*
 * Receives loaded user info for MeFragment. A null user is ignored whatever the success flag;
 * otherwise it replaces owner.userInfo, rebinds the views and requests the price list.
 */
package com.km.kitty.fragment;

import com.km.kitty.model.UserInfo;
import com.km.kitty.util.UserInfoManager;

class UserInfoListener implements UserInfoManager.UserInfoCallback {

    final MeFragment owner;

    UserInfoListener(MeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onUserInfoLoaded(boolean success, UserInfo userInfo,
                                 Object tag) {
        if (userInfo != null) {
            owner.userInfo = userInfo;
            owner.bindUserInfo();
            owner.loadPriceList();
        }
    }
}
