/*
 * Dialog button handler that sends the user from the second registration screen to account login.
 * It passes the entered phone number and the country code with a plus sign in front, then finishes
 * the registration screen.
 */
package com.km.kitty.activity;

import android.content.Intent;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.util.ActivityUtil;
import com.km.kitty.views.ActionDialog;

class Register2AccountLoginDialogListener implements DialogHelper.DialogClickListener {
    final RegisterActivity2 activity;

    Register2AccountLoginDialogListener(RegisterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionDialog dialog, int id) {
        Intent intent = new Intent(activity, AccountLoginActivity.class);
        intent.putExtra("phone_num", activity.phoneNumber);
        intent.putExtra("phone_code", "+" + activity.countryCode);
        ActivityUtil.startActivity(activity, intent);
        activity.finish();
    }
}
