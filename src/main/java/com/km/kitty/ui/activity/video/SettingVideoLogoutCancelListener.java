/*
 * Negative-button listener for the logout confirmation dialog: it only cancels the dialog, leaving
 * the session and the settings screen unchanged.
 */
package com.km.kitty.ui.activity.video;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.views.ActionDialog;

class SettingVideoLogoutCancelListener implements DialogHelper.DialogClickListener {
    
    final SettingVideoActivity activity;
    
    SettingVideoLogoutCancelListener(SettingVideoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(ActionDialog dialog, int which) {
        dialog.cancel();
    }
}
