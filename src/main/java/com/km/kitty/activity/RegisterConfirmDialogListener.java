/*
 * Confirmation dialog handler that opens the verification code screen and then cancels the dialog.
 * The phone and password it sends have already been encoded by the submit handler.
 */
package com.km.kitty.activity;

import android.content.Intent;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.ui.activity.login.CheckVerificationCodeActivity;
import com.km.kitty.views.ActionDialog;

class RegisterConfirmDialogListener implements DialogHelper.DialogClickListener {
    final RegisterActivity activity;

    RegisterConfirmDialogListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionDialog dialog, int id) {
        Intent intent = new Intent(activity, CheckVerificationCodeActivity.class);
        // Both extras are read from fields that RegisterSubmitClickListener fills, so they carry
        // whatever the last accepted submit stored.
        intent.putExtra("phone_number_encode", activity.encodedPhone);
        intent.putExtra("password", activity.encodedPassword);

        activity.startActivity(intent);
        dialog.cancel();
    }
}
