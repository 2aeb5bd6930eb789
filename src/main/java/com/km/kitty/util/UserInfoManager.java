package com.km.kitty.util;

import com.km.kitty.HSingApplication;
import com.km.kitty.model.UserInfo;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Users by uid, kept in memory once loaded (user.getUinfo, user.getUinfos); the current user is
 * the one with the signed-in uid.
 */
public class UserInfoManager {
	private static final String TAG = "UserInfoManager";
	private static UserInfoManager instance;

	private final Map<Integer, UserInfo> users = new ConcurrentHashMap<Integer, UserInfo>();

	/**
	 * Called on the main thread when a load ends; user is null when it failed.
	 */
	public interface UserInfoCallback {
		void onUserInfoLoaded(boolean success, UserInfo user, Object extra);
	}

	public static synchronized UserInfoManager getInstance() {
		if (instance == null) {
			instance = new UserInfoManager();
		}
		return instance;
	}

	/**
	 * The signed-in user, or null before it is loaded (loadMyInfo).
	 */
	public UserInfo getCurrentUser() {
		return users.get(HSingApplication.getInstance().getUserId());
	}

	/**
	 * Reloads the signed-in user.
	 */
	public void loadMyInfo(UserInfoCallback callback, Object extra) {
		getUserInfo(HSingApplication.getInstance().getUserId(), callback, extra, true, false);
	}

	/**
	 * The cached user, or null; nothing is loaded.
	 */
	public UserInfo getUserInfo(int uid) {
		return users.get(uid);
	}

	/**
	 * The cached user, or null and a load whose end goes to callback (which may be null).
	 */
	public UserInfo getUserInfo(int uid, UserInfoCallback callback, Object extra) {
		return getUserInfo(uid, callback, extra, false, false);
	}

	/**
	 * Returns the cached user (or null). When it is not cached, or forceLoad is set, the user is
	 * loaded and callback hears the end of that load; a cached user returned without a load gets
	 * no callback. The last flag is not used.
	 */
	public UserInfo getUserInfo(final int uid, final UserInfoCallback callback, final Object extra,
			boolean forceLoad, boolean unused) {
		UserInfo user = users.get(uid);
		if (user == null || forceLoad) {
			RequestParams params = new RequestParams();
			params.put("uid", uid);
			boolean sent = HttpClient.request(AppConfig.apiBaseUrl, "user", "getUinfo", HttpClient.HttpMethod.GET,
					params, new HttpClient.HttpCallback() {
						@Override
						public void onResponse(int status, String body, int requestCode, Object data) {
							UserInfo loaded = null;
							if (status == 200) {
								try {
									JSONObject json = new JSONObject(body);
									if (ResponseParser.isSuccess(json)) {
										loaded = UserInfo.parseFromJson(ResponseParser.getResponseData(json));
										users.put(loaded.uid, loaded);
									}
								} catch (JSONException e) {
									Logger.e(TAG, "user " + uid + ": " + e);
								}
							}
							if (callback != null) {
								callback.onUserInfoLoaded(loaded != null, loaded, extra);
							}
						}
					}, 0, null);
			if (!sent && callback != null) {
				callback.onUserInfoLoaded(false, null, extra);
			}
		}
		return user;
	}

	/**
	 * Loads the users in one blocking request (on a worker thread).
	 */
	public void loadUserInfos(ArrayList<Integer> uids) {
		if (uids == null || uids.isEmpty()) {
			return;
		}
		StringBuilder list = new StringBuilder();
		for (Integer uid : uids) {
			list.append(list.length() == 0 ? "" : ",").append(uid);
		}
		RequestParams params = new RequestParams();
		params.put("uids", list.toString());
		String body = HttpClient.requestSync(AppConfig.apiBaseUrl, "user", "getUinfos", params);
		try {
			JSONObject json = new JSONObject(body == null ? "{}" : body);
			if (ResponseParser.isSuccess(json)) {
				JSONArray array = ResponseParser.getDataArray(json);
				for (int i = 0; i < array.length(); i++) {
					UserInfo user = UserInfo.parseFromJson(array.getJSONObject(i));
					users.put(user.uid, user);
				}
			}
		} catch (JSONException e) {
			Logger.e(TAG, "users " + list + ": " + e);
		}
	}

	public void cacheUsers(List<UserInfo> list) {
		for (UserInfo user : list) {
			users.put(user.uid, user);
		}
	}

	public void update(UserInfo user) {
		users.put(user.uid, user);
	}

	/**
	 * Counts one fan more or less on the cached user; returns the new count (1 or 0 when the user
	 * is not cached).
	 */
	public Object changeFansNum(int uid, boolean increase) {
		UserInfo user = users.get(uid);
		if (user == null) {
			return Integer.valueOf(increase ? 1 : 0);
		}
		user.fansNum = Math.max(0, user.fansNum + (increase ? 1 : -1));
		return Integer.valueOf(user.fansNum);
	}

	/**
	 * The signed-in user's follow of uid changed (blacklisting unfollows): the cached user, whose
	 * fan count counts it, is loaded again.
	 */
	public void setFocused(int uid, boolean focused) {
		if (users.containsKey(uid)) {
			getUserInfo(uid, null, null, true, false);
		}
	}

	public void clear() {
		users.clear();
	}
}
