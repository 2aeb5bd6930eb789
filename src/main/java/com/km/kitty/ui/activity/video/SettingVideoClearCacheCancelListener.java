/*
 * Negative-button listener for the clear-cache dialog: it only cancels the dialog, so no loading
 * indicator appears and no cache is touched.
 */
package com.km.kitty.ui.activity.video;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.views.ActionDialog;

class SettingVideoClearCacheCancelListener implements DialogHelper.DialogClickListener {
    
    final SettingVideoActivity activity;
    
    SettingVideoClearCacheCancelListener(SettingVideoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(ActionDialog dialog, int which) {
        dialog.cancel();
    }
}
