/*
 * Ends the whole app through AppManager.exitApp as soon as the crash prompt dialog is dismissed,
 * so closing the prompt always exits.
 */
package com.km.kitty.util;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final ErrorDialogRunnable owner;

    DialogDismissListener(ErrorDialogRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        AppManager.exitApp();
    }
}
