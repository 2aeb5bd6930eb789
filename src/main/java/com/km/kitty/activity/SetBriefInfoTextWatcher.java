/*
 * Limits the nickname length. onTextChanged stores the trimmed length and the weight from
 * CountFormatter.count, and afterTextChanged removes text whenever that weight is above 10.
 */
package com.km.kitty.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.km.kitty.util.CountFormatter;

class SetBriefInfoTextWatcher implements TextWatcher {
    final SetBriefInfoActivity activity;

    SetBriefInfoTextWatcher(SetBriefInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.nickLength = s.toString().trim().length();
        activity.nickWeight = CountFormatter.count(s.toString().trim());
        if (activity.nickWeight > 10) {

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        int selectionStart = activity.nickInput.getSelectionStart();
        int selectionEnd = activity.nickInput.getSelectionEnd();
        // drop the last typed character once the nickname is too long
        if (activity.nickWeight > 10) {
            // The span from one before the selection start up to the selection end is deleted.
            // With the cursor at 11, this removes the character at index 10. setText then runs
            // this watcher again, which recomputes the weight.
            s.delete(selectionStart - 1, selectionEnd);
            activity.nickInput.setText(s);
        }
    }
}
