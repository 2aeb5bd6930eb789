/*
 * Runnable that ticks the resend countdown of BindPhoneActivity, reached through its
 * CountdownController owner. Each run updates the resend text. Once the count runs out, it cancels
 * the timer, clears the counting flag and re-enables resend.
 */
package com.km.kitty.activity;

import com.km.kitty.R;

class CountdownTask implements Runnable {
    final BindPhoneActivity.CountdownController owner;

    CountdownTask(BindPhoneActivity.CountdownController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The test reads the value before the decrement: with remainingSeconds at 3 the check
        // passes and the text shows 2. The else branch runs only once the value before decrement
        // is already negative.
        if (owner.activity.remainingSeconds-- >= 0) {
            owner.activity.resendView.setText(String.format(owner.activity.getString(R.string.resend_verify_code), owner.activity.remainingSeconds));
        } else {
            owner.activity.countdownTimer.cancel();
            owner.activity.counting = false;
            owner.activity.resendView.setText(owner.activity.getString(R.string.re_send_verify_code));
            owner.activity.resendView.setEnabled(true);
        }
    }
}
