/*
 * Performs one tick of the resend-code countdown on FindPasswordActivity, showing the remaining
 * seconds and restoring the send button once the count runs out.
 */
package com.km.kitty.activity;

import com.km.kitty.R;

class CountdownRunnable implements Runnable {
    final FindPasswordActivity.CountdownController task;

    CountdownRunnable(FindPasswordActivity.CountdownController countdownTask) {
        this.task = countdownTask;
    }

    @Override
    public void run() {
        // The value is read before it is decremented, so a count of 0 still shows 0, and the next
        // tick, which reads -1, ends the countdown.
        int seconds = this.task.activity.countdownSeconds;
        this.task.activity.countdownSeconds = seconds - 1;
        if (seconds >= 0) {
            this.task.activity.sendCodeButton.setText(String.format(this.task.activity.getString(R.string.resend_verify_code), Integer.valueOf(seconds)));
            return;
        }
        // These steps stop the timer and return the button to its initial sendable state.
        this.task.activity.countdownTimer.cancel();
        this.task.activity.isCounting = false;
        this.task.activity.sendCodeButton.setText(this.task.activity.getString(R.string.send_verify_code));
        this.task.activity.sendCodeButton.setEnabled(true);
    }
}
