/*
 * Negative-button handler of the unfollow confirmation dialog; it only closes the dialog and keeps
 * the follow.
 */
package com.km.kitty.fragment;

import com.km.kitty.views.ActionDialog;
import com.km.kitty.dialog.DialogHelper;

class CancelFocusNoListener implements DialogHelper.DialogClickListener
{

    final UserSpaceFragment owner;

    CancelFocusNoListener(UserSpaceFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(ActionDialog dialog, int which)
    {
        dialog.cancel();
    }
}
