/*
 * Dialog click handler that opens GuideActivity and then finishes FindPasswordActivity2, whichever
 * button was pressed.
 */
package com.km.kitty.activity;

import android.content.Intent;

import com.km.kitty.util.ActivityUtil;
import com.km.kitty.dialog.DialogHelper.DialogClickListener;
import com.km.kitty.views.ActionDialog;

class GuideNavigateDialogListener implements DialogClickListener {
    final FindPasswordActivity2 activity;

    GuideNavigateDialogListener(FindPasswordActivity2 findPasswordActivity2) {
        this.activity = findPasswordActivity2;
    }

    @Override
    public void onClick(ActionDialog actionDialog, int i) {
        ActivityUtil.startActivity(this.activity, new Intent(this.activity, GuideActivity.class));
        // Finishing after the start call takes this screen off the back stack, so pressing back
        // does not return to it.
        this.activity.finish();
    }
}
