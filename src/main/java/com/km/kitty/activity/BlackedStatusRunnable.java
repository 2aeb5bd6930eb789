/*
 * Runs on the chat screen to show a one-time tip toast and, for one status value, a tip dialog on
 * PrivateChatActivity.
 */
package com.km.kitty.activity;

import android.view.View;

import com.km.kitty.R;
import com.km.kitty.util.ChatSettings;
import com.km.kitty.util.DensityUtils;

class BlackedStatusRunnable implements Runnable {
    final PrivateChatActivity activity;
    final int statusCode;

    BlackedStatusRunnable(PrivateChatActivity privateChatAct, int statusCode) {
        this.activity = privateChatAct;
        this.statusCode = statusCode;
    }

    @Override
    public void run() {
        // The flag is cleared right after the toast is shown, so the toast appears again only if
        // ChatSettings sets that flag back to true.
        if (ChatSettings.getInstance().shouldShowBlackedTip()) {
            this.activity.giftToast.setVisibility(View.VISIBLE);
            this.activity.showGiftToastAnim(DensityUtils.dpToPx(-10.0f));
            ChatSettings.getInstance().setBlackedTip(false);
        }
        // This check does not depend on the toast branch; only a statusCode of 5 opens the dialog.
        if (this.statusCode == 5) {
            this.activity.showTipDialog(this.activity.getString(R.string.blacked_msg));
        }
    }
}
