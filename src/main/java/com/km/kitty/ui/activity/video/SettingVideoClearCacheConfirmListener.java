/*
 * Positive-button listener for the clear-cache dialog: it cancels the dialog, shows the clearing
 * loading dialog, then starts CacheCleaner; SettingVideoActivity dismisses that loading dialog
 * when event 208 arrives.
 */
package com.km.kitty.ui.activity.video;

import com.km.kitty.R;
import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.util.CacheCleaner;
import com.km.kitty.views.ActionDialog;
import com.km.kitty.views.LoadingDialog;

class SettingVideoClearCacheConfirmListener implements DialogHelper.DialogClickListener {
    
    final SettingVideoActivity activity;
    
    SettingVideoClearCacheConfirmListener(SettingVideoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(ActionDialog dialog, int which) {
        dialog.cancel();
        LoadingDialog.showLoading(activity, R.string.clearing);
        CacheCleaner.getInstance().clearCache();
    }
}
