/*
 * Negative-button handler for the unblock dialog: it cancels the dialog and leaves the blacklist
 * unchanged.
 */
package com.km.kitty.adapter;

import com.km.kitty.views.ActionDialog;
import com.km.kitty.dialog.DialogHelper;

class DialogCancelListener implements DialogHelper.DialogClickListener{

	final BlackListAdapter adapter;
	DialogCancelListener(BlackListAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(ActionDialog dialog, int which) {
		dialog.cancel();
	}
	
}
