package com.km.kitty.activity;

import com.km.kitty.R;

class CountdownRunnable implements Runnable {
    final FindPasswordActivity.CountdownTask task;

    CountdownRunnable(FindPasswordActivity.CountdownTask countdownTask) {
        this.task = countdownTask;
    }

    @Override
    public void run() {
        int i = this.task.this$0.countdownSeconds;
        this.task.this$0.countdownSeconds = i - 1;
        if (i >= 0) {
            this.task.this$0.sendCodeButton.setText(String.format(this.task.this$0.getString(R.string.resend_verify_code), Integer.valueOf(i)));
            return;
        }
        this.task.this$0.countdownTimer.cancel();
        this.task.this$0.isCounting = false;
        this.task.this$0.sendCodeButton.setText(this.task.this$0.getString(R.string.send_verify_code));
        this.task.this$0.sendCodeButton.setEnabled(true);
    }
}
