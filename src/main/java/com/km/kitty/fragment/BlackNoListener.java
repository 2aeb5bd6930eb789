/*
 * Negative-button handler of the block confirmation dialog; it only closes the dialog and changes
 * no blacklist state.
 */
package com.km.kitty.fragment;

import com.km.kitty.views.ActionDialog;
import com.km.kitty.dialog.DialogHelper;

class BlackNoListener implements DialogHelper.DialogClickListener
{

    final UserSpaceFragment owner;

    BlackNoListener(UserSpaceFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(ActionDialog dialog, int which)
    {
        dialog.cancel();
    }
}
