/*
 * Guards the Next step on the login screen. Without a selected country it shows a toast; otherwise
 * it clears the application-wide enabled flag and lets the activity proceed.
 */
package com.km.kitty.activity;

import android.view.View;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.views.ToastUtil;

class NextStepClickListener implements View.OnClickListener {
    final AccountLoginActivity activity;

    NextStepClickListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String country = activity.countryView.getText().toString();
        // An empty country text means no country has been chosen yet.
        if (country.length() <= 0) {
            ToastUtil.show(activity, R.string.no_select_country);
        } else {
            HSingApplication.enabled = false;
            activity.proceed();
        }
    }
}
