/*
 * Dialog click handler for the gift screen that only cancels the dialog, leaving the gift messages
 * and the manager untouched.
 */
package com.km.kitty.ui.session;

import com.km.kitty.views.ActionDialog;
import com.km.kitty.dialog.DialogHelper;

class GiftCancelListener implements DialogHelper.DialogClickListener {

    final SessionGiftActivity activity;

    GiftCancelListener(SessionGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionDialog dialog, int which) {
        dialog.cancel();
    }
}
