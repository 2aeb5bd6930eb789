/*
 * Empties the phone field on FindPasswordActivity and moves input focus to it.
 */
package com.km.kitty.activity;

import android.view.View;

class ClearPhoneClickListener implements View.OnClickListener {
    final FindPasswordActivity activity;

    ClearPhoneClickListener(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.phoneEdit.setText("");
        // Focus is dropped from the other two fields before it is requested on phoneEdit, so only
        // the cleared field ends up focused.
        if (this.activity.passwordEdit.isFocused()) {
            this.activity.passwordEdit.clearFocus();
        }
        if (this.activity.codeEdit.isFocused()) {
            this.activity.codeEdit.clearFocus();
        }
        this.activity.phoneEdit.requestFocus();
    }
}
