/*
 * Dialog click listener that cancels the dialog it was passed, whichever button index arrives;
 * onClick does not use the stored activity reference.
 */
package com.km.kitty.ui.activity.video;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.views.ActionDialog;

class SearchGoodFriendCancelListener implements DialogHelper.DialogClickListener {
    
    final SearchGoodFriendActivity activity;
    
    SearchGoodFriendCancelListener(SearchGoodFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionDialog dialog, int which) {
        dialog.cancel();
    }

}
