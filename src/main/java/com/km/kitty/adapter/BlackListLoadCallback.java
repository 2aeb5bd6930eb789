package com.km.kitty.adapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.kitty.HSingApplication;
import com.km.kitty.util.UserInfoManager;
import com.km.kitty.model.UserInfo;

class BlackListLoadCallback implements UserInfoManager.UserInfoCallback{

	final BlackListAdapter adapter;
	final BlackListAdapter.BlackListHolder holder;
	BlackListLoadCallback(BlackListAdapter adapter,BlackListAdapter.BlackListHolder holder){
		this.adapter = adapter;
		this.holder = holder;
	}
	
	/**
	 * Fills the row the way onBindItemViewHolder does once info is ready. A failed result or null info
	 * leaves the row as it is.
	 */
	@Override
	public void onUserInfoLoaded(boolean success, UserInfo info, Object data) {
		if (success && info != null) {
			
			ImageLoader.getInstance().displayImage(
					info.getSmallHeadImg(),
					holder.icon,
					HSingApplication.avatarOptions);
			holder.nameView.setText(info.getNick());
			holder.deleteView.setOnClickListener(new BlackListCallbackClickListener(this,info));
		}
	}

}
