/*
 * Fetches pages of a user's fans and of the users they follow from the fans API, marks each user
 * with follow flags from FansManager, and keeps the first page of each list in a cache file.
 * requestFans and requestFocus pass the page start as the request flag, and onResponse reads it
 * back so parseUsers knows whether to overwrite the cache. loadCachedList replays a cached list to
 * the same listeners without a network call. Fan results go to FollowPageListener instances and
 * followed-user results go to FocusPageListener instances, both held on the one shared instance.
 */
package com.km.kitty.social;

import com.km.kitty.model.FocusUser;
import com.km.kitty.model.UserInfo;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.DownloadConfig;
import com.km.kitty.util.FansManager;
import com.km.kitty.util.HttpClient;
import com.km.kitty.util.HttpClient.HttpMethod;
import com.km.kitty.util.ResponseParser;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowListManager implements HttpClient.HttpCallback {

	/**
	 * Request flags handed to HttpClient and returned as requestFlag, so onResponse can tell the
	 * two page requests apart.
	 */
	private static final int REQUEST_FANS_LIST = 1;
	private static final int REQUEST_FOCUS_LIST = 2;

	/**
	 * add methods skip a listener already in a list, so registering twice still yields one
	 * callback per result.
	 */
	private ArrayList<FollowPageListener> pageListeners = new ArrayList<FollowPageListener>();
	private ArrayList<FocusPageListener> focusListeners = new ArrayList<FocusPageListener>();

	private static FollowListManager instance;

	private FollowListManager() {

	}

	/**
	 * Built on the first call; the second null check under the class lock keeps two racing threads
	 * from each creating an instance.
	 */
	public static FollowListManager getInstance() {
		if (instance == null) {
			synchronized (FollowListManager.class) {
				if (instance == null) {
					instance = new FollowListManager();
				}
			}
		}
		return instance;
	}

	public void addPageListener(FollowPageListener listener) {
		if (!pageListeners.contains(listener)) {
			pageListeners.add(listener);
		}
	}

	public void removePageListener(FollowPageListener listener) {
		pageListeners.remove(listener);
	}

	public void addFocusListener(FocusPageListener listener) {
		if (!focusListeners.contains(listener)) {
			focusListeners.add(listener);
		}
	}

	public void removeFocusListener(FocusPageListener listener) {
		focusListeners.remove(listener);
	}

	/**
	 * Asks for one page of uid's fans starting at offset start; the return value is what
	 * HttpClient.request reports, and the data arrives later in onResponse.
	 */
	public boolean requestFans(int uid, int start) {
		RequestParams p = new RequestParams();
		p.put("start", start);
		p.put("uid", uid);
		return HttpClient.request(AppConfig.apiBaseUrl, "fans",
				"getFansByPage", HttpMethod.GET, p, this,
				REQUEST_FANS_LIST, start);
	}

	public boolean requestFocus(int uid, int start) {
		RequestParams p = new RequestParams();
		p.put("start", start);
		p.put("uid", uid);
		return HttpClient.request(AppConfig.apiBaseUrl, "fans",
				"getFocusByPage", HttpMethod.GET, p, this,
				REQUEST_FOCUS_LIST, start);
	}

	// type 2 reads the cached fans list, type 1 the cached focus list
	public boolean loadCachedList(int type) {
		boolean result = false;
		File file = null;
		// Any type other than 1 or 2 leaves file null, so nothing is read, no listener is called
		// and false is returned.
		if (type == 2) {
			file = new File(DownloadConfig.getCacheDir(), "fan_list");
		} else if (type == 1) {
			file = new File(DownloadConfig.getCacheDir(), "focus_list");
		}
		ArrayList<FocusUser> users = new ArrayList<FocusUser>();
		if (file != null && file.exists()) {
			try {
				String cache = DownloadConfig.readFile(file);
				JSONArray list = new JSONArray(cache);
				// result turns true only for a non-empty array; a missing file or empty cache
				// gives false with an empty list. A JSONException partway through still leaves
				// result true, with users holding the entries parsed before it.
				if (list != null && list.length() > 0) {
					result = true;
					int count = list.length();
					for (int i = 0; i < count; i++) {
						UserInfo user = UserInfo.parseFromJson(list
								.getJSONObject(i));
						FocusUser u = new FocusUser();
						u.mUserInfo = user;
						u.mUid = user.getUid();

						// isFriend is checked first, so a mutual follow sets both flags; a one-way
						// follow sets only isFocus.
						if (FansManager.getInstance().isFriend(user.getUid())) {
							u.isFocus = true;
							u.isEachFocus = true;
						} else if (FansManager.getInstance().isFocused(
								user.getUid())) {
							u.isFocus = true;
						}
						users.add(u);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The loadType given to listeners equals the cache type, matching what onResponse passes:
		// fan pages use 2 and followed pages use 1. A listener therefore sees the same value
		// whether the data came from the cache or the network.
		if (type == 2) {
			for (FollowPageListener listener : pageListeners) {
				listener.onFocusLoaded(result, users, type);
			}
		} else if (type == 1) {
			for (FocusPageListener listener : focusListeners) {
				listener.onFocusListLoaded(result, users, type);
			}
		}
		return result;
	}

	@Override
	public void onResponse(int statusCode, String responseContent,
			int requestFlag, Object flagObj) {
		// A non-200 status or an unparsable body calls no listener at all.
		if (statusCode == 200) {
			try {
				JSONObject result = new JSONObject(responseContent);
				boolean isSuccess = ResponseParser.isSuccess(result);
				switch (requestFlag) {
				case REQUEST_FANS_LIST: {
					// flagObj is the start passed to requestFans, unboxed back to int.
					int start = (int) flagObj;
					ArrayList<FocusUser> fans = parseUsers(isSuccess, result,
							1, start);
					for (FollowPageListener listener : pageListeners) {
						listener.onFansLoaded(isSuccess, fans, 2);
					}
				}
					break;
				case REQUEST_FOCUS_LIST: {
					int start = (int) flagObj;
					ArrayList<FocusUser> focus = parseUsers(isSuccess, result,
							2, start);
					for (FocusPageListener listener : focusListeners) {
						listener.onFocusListLoaded(isSuccess, focus, 1);
					}
				}
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// type 1 caches the first page as the fans list, type 2 as the focus list
	private ArrayList<FocusUser> parseUsers(boolean isSuccess,
			JSONObject result, int type, int start) throws JSONException {
		ArrayList<FocusUser> fansList = new ArrayList<FocusUser>();
		// When the reply is not a success the list stays empty, and listeners still receive it
		// with success false.
		if (isSuccess) {
			JSONArray listData = result.getJSONArray("response_data");
			String cache = listData.toString();
			// Only a first page (start 0) with at least one entry overwrites the cache. A request
			// with start 20 returns its users but leaves the file alone, and an empty first page
			// keeps the old cache.
			if (listData != null && listData.length() > 0 && start == 0) {
				File file = null;
				if (type == 1) {
					file = new File(DownloadConfig.getCacheDir(), "fan_list");
				} else if (type == 2) {
					file = new File(DownloadConfig.getCacheDir(), "focus_list");
				}
				if (file != null) {
					DownloadConfig.writeFile(file, cache, false);
				}
			}
			int length = listData.length();
			for (int i = 0; i < length; i++) {
				UserInfo user = UserInfo.parseFromJson(listData
						.getJSONObject(i));
				FocusUser u = new FocusUser();
				u.mUserInfo = user;
				u.mUid = user.getUid();

				if (FansManager.getInstance().isFriend(user.getUid())) {
					u.isFocus = true;
					u.isEachFocus = true;
				} else if (FansManager.getInstance()
						.isFocused(user.getUid())) {
					u.isFocus = true;
				}
				fansList.add(u);
			}
		}
		return fansList;
	}

	public interface FollowPageListener {
		public void onFansLoaded(boolean success, ArrayList<FocusUser> fansList,
				int loadType);

		public void onFocusLoaded(boolean success,
				ArrayList<FocusUser> focusList, int loadType);
	}

	public interface FocusPageListener {
		public void onFocusListLoaded(boolean success,
				ArrayList<FocusUser> focusList, int loadType);
	}

}
