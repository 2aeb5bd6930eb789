/*
 * Button handler of the reusable tip dialog, which shows camera and microphone errors; pressing it
 * only closes the dialog.
 */
package com.km.kitty.fragment;

import com.km.kitty.views.ActionDialog;
import com.km.kitty.dialog.DialogHelper;

class IKnowDialogListener implements DialogHelper.DialogClickListener
{

    final UserSpaceFragment owner;

    IKnowDialogListener(UserSpaceFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(ActionDialog dialog, int which)
    {
        dialog.cancel();
    }
}
