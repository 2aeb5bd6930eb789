/*
 * Positive-button handler of the unfollow confirmation; it closes the dialog and asks FansManager
 * to unfollow the profile owner.
 */
package com.km.kitty.fragment;

import com.km.kitty.views.ActionDialog;
import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.util.FansManager;

class CancelFocusYesListener implements DialogHelper.DialogClickListener
{

    final UserSpaceFragment owner;

    CancelFocusYesListener(UserSpaceFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(ActionDialog dialog, int which)
    {
        dialog.cancel();
        // UserSpaceFragment registers for event type 3203 and resets its follow button when that
        // event succeeds for this uid.
        FansManager.getInstance().unwatch(owner.uid, 3203);
    }
}
