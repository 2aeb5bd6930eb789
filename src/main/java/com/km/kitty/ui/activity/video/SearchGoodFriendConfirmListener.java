package com.km.kitty.ui.activity.video;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.util.FansManager;
import com.km.kitty.views.ActionDialog;

/**
 * Follows with the eventType given at construction and the code 3404, then closes the dialog
 * whatever button index was passed.
 */
class SearchGoodFriendConfirmListener implements DialogHelper.DialogClickListener {
    
    final SearchGoodFriendActivity activity;
    final int eventType;
    
    SearchGoodFriendConfirmListener(SearchGoodFriendActivity activity, int eventType) {
        this.activity = activity;
        this.eventType = eventType;
    }

    @Override
    public void onClick(ActionDialog dialog, int which) {
        FansManager.getInstance().watch(eventType,
                3404);
        dialog.cancel();
    }

}
