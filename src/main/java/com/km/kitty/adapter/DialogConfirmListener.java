/*
 * Positive-button handler for the unblock dialog: it closes the dialog first, then asks
 * FansManager to remove the stored uid from the blacklist.
 */
package com.km.kitty.adapter;

import com.km.kitty.views.ActionDialog;
import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.util.FansManager;

class DialogConfirmListener implements DialogHelper.DialogClickListener{
	
	final BlackListAdapter adapter;
	final int uid;
	DialogConfirmListener(BlackListAdapter adapter,int uid){
		this.adapter = adapter;
		this.uid = uid;
	}

	@Override
	public void onClick(ActionDialog dialog, int which) {
		dialog.cancel();
		FansManager.getInstance().removeFromBlackList(uid);
	}
	
}
