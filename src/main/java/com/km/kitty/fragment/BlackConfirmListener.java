/*
 * Runs when the user presses the positive button of the block confirmation dialog. It closes the
 * dialog, then adds the profile owner's uid to the FansManager blacklist or removes it.
 */
package com.km.kitty.fragment;

import com.km.kitty.views.ActionDialog;
import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.util.FansManager;

class BlackConfirmListener implements DialogHelper.DialogClickListener
{

    final UserSpaceFragment owner;
    final int action;

    /**
     * The action is fixed when showBlockDialog creates this listener, which it does on each call,
     * so it matches the menu choice.
     */
    BlackConfirmListener(UserSpaceFragment fragment, int action) {
        this.owner = fragment;
        this.action = action;
    }

    @Override
    public void onClick(ActionDialog dialog, int which)
    {
        // The dialog is cancelled before the blacklist call, so it closes even if that call fails.
        dialog.cancel();
        // Any action other than ACTION_BLOCK, ACTION_UNBLOCK included, removes the user from the
        // blacklist.
        if (action == UserSpaceFragment.ACTION_BLOCK)
            FansManager.getInstance().addToBlackList(owner.uid);
        else
            FansManager.getInstance().removeFromBlackList(owner.uid);
    }
}
