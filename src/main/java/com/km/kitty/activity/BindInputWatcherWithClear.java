/*
 * Works like BindInputWatcher but writes phoneLength. It also shows the phone clear button while
 * the trimmed text is non-empty. Each watcher writes its own length field on the shared activity
 * and re-checks all three before setting the button.
 */
package com.km.kitty.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class BindInputWatcherWithClear implements TextWatcher{
    final BindPhoneActivity activity;

    BindInputWatcherWithClear(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.phoneLength = s.toString().trim().length();
        if (activity.countryLength > 0 && activity.passwordLength > 0 && activity.phoneLength > 0) {
            activity.submitButton.setEnabled(true);
        } else {
            activity.submitButton.setEnabled(false);
        }

        // GONE rather than INVISIBLE, so the clear button gives up its layout space while the
        // field is empty.
        if(activity.phoneLength > 0 ) {activity.clearPhoneButton.setVisibility(View.VISIBLE);  }
        else activity.clearPhoneButton.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
