package com.km.kitty.util;

import android.text.TextUtils;

import com.km.kitty.dispatch.LoginDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the user.login reply: response_data {uid, token, nick, complete} on success; otherwise the
 * listeners hear sub_type 0 with the error code (or the HTTP status).
 */
class SessionLoginCallback implements HttpClient.HttpCallback {
	final String account;
	final int type;

	SessionLoginCallback(String account, int type) {
		this.account = account;
		this.type = type;
	}

	@Override
	public void onResponse(int status, String body, int requestCode, Object data) {
		int code = status;
		if (status == 200) {
			try {
				JSONObject json = new JSONObject(body);
				JSONObject state = json.getJSONObject("response_status");
				code = state.optInt("code");
				if (code == 0 && TextUtils.isEmpty(state.optString("error"))) {
					JSONObject user = json.getJSONObject("response_data");
					SessionManager.onLoggedIn(account, type, user.getInt("uid"), user.getString("token"),
							user.optInt("complete", 1) != 0);
					return;
				}
			} catch (JSONException e) {
				Logger.e("SessionManager", "login reply " + body);
				code = -1;
			}
		}
		LoginDispatcher.getInstance().notifyLogin(0, code);
	}
}
