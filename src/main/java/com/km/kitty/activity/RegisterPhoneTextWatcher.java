/*
 * Watches the phone field. It stores the trimmed length, enables submit only when both the phone
 * and password lengths are positive, and shows the clear button only while the phone field holds
 * non-blank text.
 */
package com.km.kitty.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class RegisterPhoneTextWatcher implements TextWatcher {
    final RegisterActivity activity;

    RegisterPhoneTextWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable e) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.phoneLength = s.toString().trim().length();
        // This is the same rule as in the password watcher. Each watcher checks both lengths
        // because either field may be the one edited last.
        if (activity.phoneLength > 0 && activity.passwordLength > 0) {
            activity.submitButton.setEnabled(true);
        } else {
            activity.submitButton.setEnabled(false);
        }

        if (activity.phoneLength > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearButton.setVisibility(View.GONE);
        }
    }
}
