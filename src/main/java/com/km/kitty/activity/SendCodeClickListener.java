/*
 * Sends the verification-code request from FindPasswordActivity and refuses to send when no
 * country is selected.
 */
package com.km.kitty.activity;

import android.view.View;

import com.km.kitty.R;
import com.km.kitty.views.ToastUtil;

class SendCodeClickListener implements View.OnClickListener {
    final FindPasswordActivity activity;

    SendCodeClickListener(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    @Override
    public void onClick(View v) {
        // Empty country text shows a toast and sends nothing; otherwise submitPhoneRequest is
        // called with true.
        if (this.activity.countryText.getText().toString().length() <= 0) {
            ToastUtil.show(this.activity, R.string.no_select_country);
        } else {
            FindPasswordActivity.submitPhoneRequest(this.activity, true);
        }
    }
}
