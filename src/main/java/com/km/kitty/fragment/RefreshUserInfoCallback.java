/*
 * Receives the profile reload started by pull-to-refresh. It stops the spinner and shows the new
 * data, but only while the host activity is alive.
 */
package com.km.kitty.fragment;

import com.km.kitty.model.UserInfo;
import com.km.kitty.util.UserInfoManager;

class RefreshUserInfoCallback implements UserInfoManager.UserInfoCallback
{

    final UserSpaceFragment owner;

    RefreshUserInfoCallback(UserSpaceFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onUserInfoLoaded(boolean successful, UserInfo userInfo, Object extra)
    {
        // Nothing happens once the activity is gone or finishing, so a late result cannot touch
        // views of a page that is closing.
        if (owner.getActivity() != null && !owner.getActivity().isFinishing() &&
                owner != null) {
            // The spinner stops whether the load succeeded or failed. onDestroy sets this field to
            // null, so that case is skipped.
            if (owner.swipeRefreshLayout != null)
                owner.swipeRefreshLayout.setRefreshing(false);
            // When the load fails, the fragment keeps showing the userInfo it already had.
            if (successful) {
                owner.userInfo = userInfo;
                owner.updateUserInfo(owner.userInfo);
            }
        }
    }
}
