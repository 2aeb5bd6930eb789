package com.km.kitty.activity;

import com.km.kitty.dialog.DialogHelper.DialogClickListener;
import com.km.kitty.util.FansManager;
import com.km.kitty.views.ActionDialog;

class BlockUserListener implements DialogClickListener {
    final PrivateChatActivity activity;
    final int requestCode;

    BlockUserListener(PrivateChatActivity privateChatAct, int i) {
        this.activity = privateChatAct;
        this.requestCode = i;
    }

    @Override
    public void onClick(ActionDialog dialog, int confirm) {
        FansManager.getInstance().unwatch(this.requestCode, 3404);
        dialog.cancel();
    }
}
