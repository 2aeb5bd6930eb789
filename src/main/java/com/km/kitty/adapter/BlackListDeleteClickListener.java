/*
 * Click listener that onBindItemViewHolder sets when getUserInfo returns info at once; a tap opens
 * the adapter's unblock confirmation for info.uid.
 */
package com.km.kitty.adapter;

import android.view.View;

import com.km.kitty.model.UserInfo;

class BlackListDeleteClickListener implements View.OnClickListener{
	
	final BlackListAdapter adapter;
	final UserInfo info;
	BlackListDeleteClickListener(BlackListAdapter adapter,UserInfo info){
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		adapter.showUnblackDialog(info.uid);
	}
	
}
