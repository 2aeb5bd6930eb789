/*
 * Dialog handler for EditActivity that cancels the clicked dialog and keeps the edit screen open.
 * EditFinishListener differs by also finishing the activity.
 */
package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.views.ActionDialog;

class EditCancelListener implements DialogHelper.DialogClickListener {
    final EditActivity activity;

    EditCancelListener(EditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override
    public void onClick(ActionDialog dialog, int which) {
        dialog.cancel();
    }
}
