/*
 * Dialog button handler that opens account login with no extras and finishes the second
 * registration screen, so that screen is not left behind it in the back stack.
 */
package com.km.kitty.activity;

import android.content.Intent;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.util.ActivityUtil;
import com.km.kitty.views.ActionDialog;

class Register2LoginDialogListener implements DialogHelper.DialogClickListener {
    final RegisterActivity2 activity;

    Register2LoginDialogListener(RegisterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionDialog dialog, int id) {
        Intent intent = new Intent(activity, AccountLoginActivity.class);
        ActivityUtil.startActivity(activity, intent);
        activity.finish();
    }
}
