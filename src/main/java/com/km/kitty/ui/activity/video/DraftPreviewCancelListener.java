/*
 * Dialog click listener for the draft preview screen: any button cancels the activity's
 * actionDialog field, not the dialog instance handed to onClick.
 */
package com.km.kitty.ui.activity.video;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.views.ActionDialog;

class DraftPreviewCancelListener implements DialogHelper.DialogClickListener {
    
    final DraftPreviewActivity activity;
    
    DraftPreviewCancelListener(DraftPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionDialog dialog, int which) {
        activity.actionDialog.cancel();
    }
}
