/*
 * Negative-button handler for the unfollow confirm dialog in FocusVideoAdapter: it only closes the
 * dialog, and the follow stays unchanged.
 */
package com.km.kitty.ui.base;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.views.ActionDialog;

class CancelDialogCallback implements DialogHelper.DialogClickListener {

    final FocusVideoAdapter adapter;

    CancelDialogCallback(FocusVideoAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(ActionDialog dialog, int which) {
        dialog.cancel();
    }
}
