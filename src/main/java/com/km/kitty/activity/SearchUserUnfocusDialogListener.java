/*
 * Handles a dialog button click by unwatching the stored user id through the shared FansManager
 * instance, then cancelling the dialog.
 */
package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.util.FansManager;
import com.km.kitty.views.ActionDialog;

class SearchUserUnfocusDialogListener implements DialogHelper.DialogClickListener {
    final SearchUserActivity activity;
    final int uid;

    SearchUserUnfocusDialogListener(SearchUserActivity activity, int uid) {
        this.activity = activity;
        this.uid = uid;
    }

    @Override
    public void onClick(ActionDialog dialog, int id) {
        FansManager.getInstance().unwatch(uid, 3406);
        // This runs only after unwatch returns, so the dialog stays open if that call throws.
        dialog.cancel();
    }
}
