/*
 * Tracks the trimmed length of FindPasswordActivity's code field and keeps its submit and clear
 * buttons in step, sharing phoneLength, passwordLength and codeLength with the phone and password
 * watchers.
 */
package com.km.kitty.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class CodeInputWatcher implements TextWatcher {
    final FindPasswordActivity activity;

    CodeInputWatcher(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming makes input of only spaces count as length 0.
        this.activity.codeLength = s.toString().trim().length();
        // Submit is enabled only when all three lengths are positive; phone 10, password 6, code 0
        // keeps it disabled.
        if (this.activity.phoneLength <= 0 || this.activity.passwordLength <= 0 || this.activity.codeLength <= 0) {
            this.activity.submitButton.setEnabled(false);
        } else {
            this.activity.submitButton.setEnabled(true);
        }
        // The clear button is shown only while the field holds non-space text.
        if (this.activity.codeLength > 0) {
            this.activity.clearCodeButton.setVisibility(View.VISIBLE);
        } else {
            this.activity.clearCodeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
