package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.util.FansManager;
import com.km.kitty.views.ActionDialog;

class SearchUserBlockDialogListener implements DialogHelper.DialogClickListener {
    final SearchUserActivity activity;
    final int position;

    SearchUserBlockDialogListener(SearchUserActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(ActionDialog dialog, int id) {
        FansManager.getInstance().unwatch(position, 3406);
        dialog.cancel();
    }
}
