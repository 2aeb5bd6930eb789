/*
 * Dialog handler that finishes BindPhoneActivity2 when the dialog button is clicked, ending the
 * bind screen with whatever result it has set.
 */
package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.views.ActionDialog;

class FinishActivityListener implements DialogHelper.DialogClickListener {
    final BindPhoneActivity2 activity;

    FinishActivityListener(BindPhoneActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionDialog dialog, int which) {
        activity.finish();
    }
}
