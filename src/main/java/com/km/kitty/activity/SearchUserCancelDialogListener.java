/*
 * Dialog button handler that only cancels the dialog and leaves the search screen and its results
 * unchanged.
 */
package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.views.ActionDialog;

class SearchUserCancelDialogListener implements DialogHelper.DialogClickListener {
    final SearchUserActivity activity;

    SearchUserCancelDialogListener(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionDialog dialog, int id) {
        dialog.cancel();
    }
}
