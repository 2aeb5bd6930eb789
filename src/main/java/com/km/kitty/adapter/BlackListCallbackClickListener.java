/*
 * Click listener that BlackListLoadCallback sets on a row's delete icon after a late load; it
 * reaches the adapter through the callback and opens the unblock confirmation for info.uid.
 */
package com.km.kitty.adapter;

import android.view.View;

import com.km.kitty.model.UserInfo;

class BlackListCallbackClickListener implements View.OnClickListener{
	
	final BlackListLoadCallback callback;
	final UserInfo info;
	BlackListCallbackClickListener(BlackListLoadCallback callback,UserInfo info){
		this.callback = callback;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		callback.adapter.showUnblackDialog(info.uid);
	}
	
}
