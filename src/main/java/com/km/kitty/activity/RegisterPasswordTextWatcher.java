/*
 * Watches the password field. It records the trimmed length on the activity, warns with a toast
 * whenever the text contains Chinese characters, and enables submit only while both phone and
 * password are non-empty.
 */
package com.km.kitty.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.km.kitty.R;
import com.km.kitty.util.CountFormatter;
import com.km.kitty.views.ToastUtil;

class RegisterPasswordTextWatcher implements TextWatcher {
    final RegisterActivity activity;

    RegisterPasswordTextWatcher(RegisterActivity activity) {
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
        // The length is trimmed, so a password made only of spaces counts as 0 and keeps submit
        // disabled.
        activity.passwordLength = s.toString().trim().length();
        // The toast fires on every change while Chinese text is present, not only on the first.
        if (CountFormatter.containsChinese(s.toString())) {
            ToastUtil.show(activity, R.string.dont_input_chinese);
        }
        if (activity.phoneLength > 0 && activity.passwordLength > 0) {
            activity.submitButton.setEnabled(true);
        } else {
            activity.submitButton.setEnabled(false);
        }
    }
}
