/*
 * Leaves the start screen for the account login screen and finishes StartActivity so Back does not
 * return to it.
 */
package com.km.kitty.activity;

import android.content.Intent;

import com.km.kitty.util.ActivityUtil;

class StartLoginRunnable implements Runnable {
    final StartActivity activity;

    StartLoginRunnable(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, AccountLoginActivity.class);
        ActivityUtil.startActivity(activity, intent);
        activity.finish();
    }
}
