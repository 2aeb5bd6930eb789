/*
 * Submit handler for BindPhoneActivity. Without a selected country it shows a toast and stops.
 * Otherwise it builds fullPhoneNumber from the country code and the trimmed phone, then starts
 * verification with true.
 */
package com.km.kitty.activity;

import android.view.View;

import com.km.kitty.R;
import com.km.kitty.views.ToastUtil;

class SubmitBindListener implements View.OnClickListener {
    final BindPhoneActivity activity;

    SubmitBindListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.countryView.getText().toString().length() <= 0) {
            ToastUtil.show(activity, R.string.no_select_country);
            return;
        }
        String phone = activity.phoneField.getText().toString().trim();
        // Country code 1 and phone " 5551234 " give "1-5551234", with no leading plus.
        activity.fullPhoneNumber = activity.countryCode + "-" + phone;
        activity.startVerification(true);
    }
}
