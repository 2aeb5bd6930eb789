package com.km.kitty.task;

import com.km.kitty.dispatch.EventBus;
import com.km.kitty.model.UserInfo;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.HttpClient;
import com.km.kitty.util.Logger;
import com.km.kitty.util.ResponseParser;
import com.km.kitty.util.UserInfoManager;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes one field of the signed-in user (user.updateUinfo): "nick", "sex", "sign", "birthday",
 * "zone" (value = zone id, extra = zone name) or "all" (value = a UserInfo). The reply updates the
 * current user; then event 401 is posted with tag/arg = tag, data = value and success, or on a
 * failure param = tag (2 when no answer came) and flag set when the server refused emoji.
 */
public class UpdateUserInfoTask implements HttpClient.HttpCallback {
	private final int tag;
	private final String field;
	private final Object value;
	private final Object extra;

	public UpdateUserInfoTask(int tag, String field, Object value, Object extra) {
		this.tag = tag;
		this.field = field;
		this.value = value;
		this.extra = extra;
	}

	public void start() {
		RequestParams params = new RequestParams();
		if ("all".equals(field)) {
			UserInfo user = (UserInfo) value;
			params.put("nick", user.nick);
			params.put("sex", user.sex);
			params.put("birthday", user.getBirthday());
			params.put("zoneId", user.zoneId);
			params.put("zone", user.getZone());
		} else if ("zone".equals(field)) {
			params.put("zoneId", value);
			params.put("zone", extra);
		} else {
			params.put(field, value);
		}
		if (!HttpClient.request(AppConfig.apiBaseUrl, "user", "updateUinfo", HttpClient.HttpMethod.POST, params, this, 0, null)) {
			onResponse(0, null, 0, null);
		}
	}

	@Override
	public void onResponse(int status, String body, int requestCode, Object data) {
		EventBus.EventMessage msg = new EventBus.EventMessage(401);
		msg.tag = Integer.valueOf(tag);
		msg.data = value;
		int failure = 2;
		if (status == 200) {
			failure = tag;
			try {
				JSONObject json = new JSONObject(body);
				if (ResponseParser.isSuccess(json)) {
					UserInfoManager.getInstance().update(UserInfo.parseFromJson(ResponseParser.getResponseData(json)));
					msg.success = true;
				} else {
					msg.flag = ResponseParser.getErrorMessage(json).contains("Incorrect string value");
				}
			} catch (JSONException e) {
				Logger.e("UpdateUserInfoTask", field + ": " + e);
			}
		}
		if (!msg.success) {
			msg.param = Integer.valueOf(failure);
			msg.requestFailed = true;
		}
		EventBus.getInstance().post(msg);
	}
}
