/*
 * Positive-button handler for the unfollow confirm dialog: it closes the dialog, then asks
 * FansManager to unfollow the author of the row at the adapter's focusPosition, tagged 3203 so
 * onEvent refreshes those rows.
 */
package com.km.kitty.ui.base;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.model.VideoItem;
import com.km.kitty.util.FansManager;
import com.km.kitty.views.ActionDialog;

class UnfocusConfirmCallback implements DialogHelper.DialogClickListener {
    final FocusVideoAdapter adapter;


    UnfocusConfirmCallback(FocusVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(ActionDialog dialog, int which) {
        dialog.cancel();
        VideoItem item = this.adapter.getItem(this.adapter.focusPosition);
        FansManager.getInstance().unwatchInBackground(item.getUid(), 3203, this.adapter.focusPosition);
    }
}
