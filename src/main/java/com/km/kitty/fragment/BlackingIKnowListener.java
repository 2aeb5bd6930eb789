/*
 * Button handler of the "already blacklisted" tip dialog; pressing it only closes the dialog.
 */
package com.km.kitty.fragment;

import com.km.kitty.views.ActionDialog;
import com.km.kitty.dialog.DialogHelper;

class BlackingIKnowListener implements DialogHelper.DialogClickListener
{

    final UserSpaceFragment owner;

    BlackingIKnowListener(UserSpaceFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(ActionDialog dialog, int which)
    {
        dialog.cancel();
    }
}
