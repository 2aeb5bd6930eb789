/*
 * Handles the confirm button of the unfollow dialog by unfollowing the row the user last tapped,
 * in the background.
 */
package com.km.kitty.ui.user;

import com.km.kitty.dialog.DialogHelper.DialogClickListener;
import com.km.kitty.model.FocusUser;
import com.km.kitty.util.FansManager;
import com.km.kitty.views.ActionDialog;

class PositiveClickListener implements DialogClickListener {

    final UserFocusFragment fragment;

    PositiveClickListener(UserFocusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(ActionDialog dialog, int which) {
        dialog.cancel();
        // clickedPosition was stored by onFocusBtnClick before the dialog was shown.
        FocusUser item = fragment.users.get(fragment.clickedPosition);
        // The follow list sends 3202 and the fans list sends 3201, which match the event codes
        // each fragment type registers for.
        if (fragment.type == 1)
            FansManager.getInstance().unwatchInBackground(item.mUid, 3202, fragment.uid);
        else
            FansManager.getInstance().unwatchInBackground(item.mUid, 3201, fragment.uid);
    }

}
