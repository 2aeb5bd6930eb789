/*
 * Shows the crash prompt on a fresh thread and stores the dialog in the handler's errorDialog, so
 * handleException can see that a prompt is already up. With no live top activity, or if show
 * throws, the app exits at once.
 */
package com.km.kitty.util;

import android.app.Activity;
import android.os.Looper;

import com.km.kitty.R;
import com.km.kitty.views.PromptDialog;

class ErrorDialogRunnable implements Runnable {
    final GlobalExceptionHandler owner;

    ErrorDialogRunnable(GlobalExceptionHandler handler) {
        owner = handler;
    }

    @Override
    public void run() {
        // A new thread has no Looper; preparing one lets the dialog be built here, and loop()
        // below keeps this thread running to serve it.
        Looper.prepare();
        Activity topActivity = ActivityUtil.getTopActivity();

        if (topActivity != null && !topActivity.isFinishing()) {
            owner.errorDialog = new PromptDialog(topActivity);
            owner.errorDialog.setCancelable(false);
            owner.errorDialog.setCanceledOnTouchOutside(false);
            owner.errorDialog.setPrompt(R.string.exception_prompt);
            owner.errorDialog.setOnDismissListener(new DialogDismissListener(this));
            if (!topActivity.isFinishing()) {
                try {
                    owner.errorDialog.show();
                } catch (Exception e) {
                    AppManager.exitApp();
                }
            } else {
                AppManager.exitApp();
            }
        } else {
            AppManager.exitApp();
        }
        Looper.loop();
    }
}
