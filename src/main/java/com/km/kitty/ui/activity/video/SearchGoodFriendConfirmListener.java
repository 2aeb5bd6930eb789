package com.km.kitty.ui.activity.video;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.util.FansManager;
import com.km.kitty.views.ActionDialog;

/**
 * Follows the user whose uid was given at construction, with the code 3404, then closes the
 * dialog whatever button index was passed.
 */
class SearchGoodFriendConfirmListener implements DialogHelper.DialogClickListener {
    
    final SearchGoodFriendActivity activity;
    final int uid;
    
    SearchGoodFriendConfirmListener(SearchGoodFriendActivity activity, int uid) {
        this.activity = activity;
        this.uid = uid;
    }

    @Override
    public void onClick(ActionDialog dialog, int which) {
        FansManager.getInstance().watch(uid,
                3404);
        dialog.cancel();
    }

}
