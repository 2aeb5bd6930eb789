/*
 * Closes the unfollow confirmation dialog of UserFocusFragment and takes no other action.
 */
package com.km.kitty.ui.user;

import com.km.kitty.dialog.DialogHelper.DialogClickListener;
import com.km.kitty.views.ActionDialog;

class NegativeClickListener implements DialogClickListener {

    final UserFocusFragment fragment;

    NegativeClickListener(UserFocusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(ActionDialog dialog, int which) {
        dialog.cancel();
    }

}
