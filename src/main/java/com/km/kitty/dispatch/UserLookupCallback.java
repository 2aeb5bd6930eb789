/*
 * Finishes a video chat request once a user lookup completes. When the lookup succeeds with a
 * non-null user, it starts the chat with the saved payload. A missing context key is printed and
 * the request is dropped.
 */
package com.km.kitty.dispatch;

import com.km.kitty.model.UserInfo;
import com.km.kitty.util.UserInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

class UserLookupCallback implements UserInfoManager.UserInfoCallback {
	final IMEventDispatcher dispatcher;
	final JSONObject payload;

	UserLookupCallback(IMEventDispatcher dispatcher, JSONObject payload) {
		this.dispatcher = dispatcher;
		this.payload = payload;
	}

	@Override
	public void onUserInfoLoaded(boolean ok, UserInfo userInfo, Object extra) {
		if (ok && userInfo != null) {
			try {
				dispatcher.startVideoChat(payload, userInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
