/*
 * Receives the profile load started in setArguments. On success it stores the UserInfo on the
 * fragment and draws it again; a failure is ignored.
 */
package com.km.kitty.fragment;

import com.km.kitty.model.UserInfo;
import com.km.kitty.util.UserInfoManager;

class UserInfoCallback implements UserInfoManager.UserInfoCallback
{
    final UserSpaceFragment owner;

    UserInfoCallback(UserSpaceFragment fragment)
    {
        this.owner = fragment;
    }

    @Override
    public void onUserInfoLoaded(boolean successful, UserInfo userInfo, Object extra)
    {
        if (successful) {
            owner.userInfo = userInfo;
            owner.updateUserInfo(owner.userInfo);
        }
    }
}
