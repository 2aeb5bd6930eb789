/*
 * Watches FindPasswordActivity's phone field, recording its trimmed length and the combined
 * country-code phone string, then updating the submit, clear and send-code buttons.
 */
package com.km.kitty.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PhoneInputWatcher implements TextWatcher {
    final FindPasswordActivity activity;

    PhoneInputWatcher(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.activity.phoneLength = s.toString().trim().length();
        // For countryCode 86 and input " 1380 ", fullPhone becomes "86-1380"; this value is later
        // used to log in after a reset.
        this.activity.fullPhone = this.activity.countryCode + "-" + s.toString().trim();
        // Submit needs all three shared lengths to be positive.
        if (this.activity.phoneLength <= 0 || this.activity.passwordLength <= 0 || this.activity.codeLength <= 0) {
            this.activity.submitButton.setEnabled(false);
        } else {
            this.activity.submitButton.setEnabled(true);
        }
        if (this.activity.phoneLength > 0) {
            this.activity.clearPhoneButton.setVisibility(View.VISIBLE);
            // While a countdown is running the send button stays disabled, even with a phone
            // number present.
            this.activity.sendCodeButton.setEnabled(!this.activity.isCounting);
            return;
        }
        // An empty field hides the clear button and disables sending, whether or not a countdown
        // is running.
        this.activity.clearPhoneButton.setVisibility(View.GONE);
        this.activity.sendCodeButton.setEnabled(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
