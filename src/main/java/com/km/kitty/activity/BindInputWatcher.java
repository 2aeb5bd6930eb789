/*
 * Stores the trimmed text length in the activity's passwordLength and enables the submit button
 * only while the country, password and phone lengths are all positive.
 */
package com.km.kitty.activity;

import android.text.Editable;
import android.text.TextWatcher;

class BindInputWatcher implements TextWatcher{
    final BindPhoneActivity activity;

    BindInputWatcher(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Because of the trim, input made only of spaces counts as length 0, so "   " keeps the
        // button disabled.
        activity.passwordLength = s.toString().trim().length();
        if (activity.countryLength > 0 && activity.passwordLength > 0 && activity.phoneLength > 0) {
            activity.submitButton.setEnabled(true);
        } else {
            activity.submitButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
