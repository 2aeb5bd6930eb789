/*
 * Empties the code field on FindPasswordActivity and moves input focus to it.
 */
package com.km.kitty.activity;

import android.view.View;

class ClearCodeClickListener implements View.OnClickListener {
    final FindPasswordActivity activity;

    ClearCodeClickListener(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.codeEdit.setText("");
        // Focus is dropped from the other two fields before it is requested on codeEdit, so only
        // the cleared field ends up focused.
        if (this.activity.phoneEdit.isFocused()) {
            this.activity.phoneEdit.clearFocus();
        }
        if (this.activity.passwordEdit.isFocused()) {
            this.activity.passwordEdit.clearFocus();
        }
        this.activity.codeEdit.requestFocus();
    }
}
