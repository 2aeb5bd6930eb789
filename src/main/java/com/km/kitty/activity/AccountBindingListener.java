/*
 * Reacts to the result of a binding request by updating AccountBindingActivity's views: a
 * successful result shows the user id and locks the bind button.
 */
package com.km.kitty.activity;

import com.km.kitty.R;
import com.km.kitty.util.BindingHelper.BindingCallback;

class AccountBindingListener implements BindingCallback {
    final AccountBindingActivity activity;

    AccountBindingListener(AccountBindingActivity accountBindingActivity) {
        this.activity = accountBindingActivity;
    }

    @Override
    public void onBindingResult(boolean success) {
        // On failure nothing is changed, so the text and button keep their current state.
        if (success) {
            this.activity.bindingText.setText("" + this.activity.userId);
            this.activity.bindButton.setEnabled(false);
            this.activity.bindButton.setText(R.string.already_binding);
        }
    }
}
