/*
 * Dialog click handler for FindPasswordActivity2 that only cancels the dialog it was invoked on.
 */
package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper.DialogClickListener;
import com.km.kitty.views.ActionDialog;

class CancelPromptListener implements DialogClickListener {
    final FindPasswordActivity2 activity;

    CancelPromptListener(FindPasswordActivity2 findPasswordActivity2) {
        this.activity = findPasswordActivity2;
    }

    @Override
    public void onClick(ActionDialog dialog, int i) {
        // The button index is ignored, so every button that uses this listener behaves the same.
        dialog.cancel();
    }
}
