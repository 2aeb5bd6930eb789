/*
 * Dialog handler for EditActivity that first cancels the clicked dialog and then finishes the
 * activity, closing the edit screen.
 */
package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.views.ActionDialog;

class EditFinishListener implements DialogHelper.DialogClickListener {
    final EditActivity activity;

    EditFinishListener(EditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override
    public void onClick(ActionDialog dialog, int which) {
        dialog.cancel();
        activity.finish();
    }
}
