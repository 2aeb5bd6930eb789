/*
 * Tracks the login screen's phone field. Each change stores the trimmed length on the activity and
 * enables Next only when this length and the stored password length are both above zero. It shows
 * the clear button only while the field has text and marks the input as changed.
 */
package com.km.kitty.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class AccountLoginPhoneWatcher implements TextWatcher {
    final AccountLoginActivity activity;

    AccountLoginPhoneWatcher(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Surrounding spaces are trimmed, so "  " gives 0, which hides the clear button and
        // disables Next.
        activity.phoneLength = s.toString().trim().length();
        if (activity.phoneLength > 0 && activity.passwordLength > 0) {
            activity.nextButton.setEnabled(true);
        } else {
            activity.nextButton.setEnabled(false);
        }
        if (activity.phoneLength > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearButton.setVisibility(View.GONE);
        }
        activity.inputChanged = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        activity.inputChanged = true;
    }
}
