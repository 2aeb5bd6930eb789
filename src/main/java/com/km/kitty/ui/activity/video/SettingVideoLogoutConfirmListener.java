/*
 * Positive-button listener for the logout confirmation: it cancels the dialog, shows a logging-out
 * loading dialog over the activity, then calls SessionManager.logout; the settings screen's
 * onDestroy also dismisses any loading dialog.
 */
package com.km.kitty.ui.activity.video;

import com.km.kitty.R;
import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.util.SessionManager;
import com.km.kitty.views.ActionDialog;
import com.km.kitty.views.LoadingDialog;

class SettingVideoLogoutConfirmListener implements DialogHelper.DialogClickListener {
    
    final SettingVideoActivity activity;
    
    SettingVideoLogoutConfirmListener(SettingVideoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(ActionDialog dialog, int which) {
        dialog.cancel();
        LoadingDialog.showLoading(activity, R.string.logouting);
        SessionManager.logout();
    }
}
