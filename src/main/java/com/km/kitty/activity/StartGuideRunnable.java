/*
 * Leaves the start screen for the guide screen and finishes StartActivity so Back does not return
 * to it.
 */
package com.km.kitty.activity;

import android.content.Intent;

import com.km.kitty.util.ActivityUtil;

class StartGuideRunnable implements Runnable {
    final StartActivity activity;

    StartGuideRunnable(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, GuideActivity.class);
        ActivityUtil.startActivity(activity, intent);
        activity.finish();
    }
}
