/*
 * Stores the trimmed password length on the activity, where the phone watcher reads it as well.
 * Every edit marks the input as changed.
 */
package com.km.kitty.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.km.kitty.R;
import com.km.kitty.util.CountFormatter;
import com.km.kitty.views.ToastUtil;

/**
 * Password counterpart of AccountLoginPhoneWatcher, sharing the same rule for Next. Chinese
 * characters trigger a warning but are kept.
 */
class AccountLoginPasswordWatcher implements TextWatcher {
    final AccountLoginActivity activity;

    AccountLoginPasswordWatcher(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Trimming makes a password of only spaces count as length 0, which keeps Next disabled.
        activity.passwordLength = charSequence.toString().trim().length();
        // The warning repeats on every change while any Chinese character remains in the text, not
        // only when one is typed.
        if (CountFormatter.containsChinese(charSequence.toString())) {
            ToastUtil.show(activity, R.string.dont_input_chinese);
        }
        if (activity.phoneLength > 0 && activity.passwordLength > 0) {
            activity.nextButton.setEnabled(true);
        } else {
            activity.nextButton.setEnabled(false);
        }
        activity.inputChanged = true;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        activity.inputChanged = true;
    }
}
