/*
 * Fetches pages of the users the current account follows from the list/focus endpoint and caches
 * the first page in a file named after the current user id. requestFocusList sends a page request,
 * and onResponse parses the reply, refreshes the cache and calls onTraceRefreshed.
 * loadCachedTraces reads the cache back and calls onTraceLoaded. Both paths report to the same
 * TraceListListener list on the singleton.
 */
package com.km.kitty.social;

import com.km.kitty.HSingApplication;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.DownloadConfig;
import com.km.kitty.util.HttpClient;
import com.km.kitty.util.HttpClient.HttpCallback;
import com.km.kitty.util.HttpClient.HttpMethod;
import com.km.kitty.util.ResponseParser;
import com.km.kitty.model.UserInfo;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraceListManager implements HttpCallback {

	/**
	 * Flag value HttpClient returns as requestFlag; onResponse handles only this one.
	 */
	private static final int REQUEST_FOCUS_LIST = 1;

	private ArrayList<TraceListListener> listeners;

	private static TraceListManager instance;

	private TraceListManager() {
		listeners = new ArrayList<TraceListManager.TraceListListener>();
	}

	public static TraceListManager getInstance() {
		if (instance == null) {
			synchronized (TraceListManager.class) {
				if (instance == null) {
					instance = new TraceListManager();
				}
			}
		}
		return instance;
	}

	public void addListener(TraceListListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(TraceListListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The flag object is start, and listeners receive it as requestType.
	 */
	public boolean requestFocusList(int start) {
		RequestParams p = new RequestParams();
		p.put("start", start);
		return HttpClient.request(AppConfig.apiBaseUrl, "list",
				"focus", HttpMethod.GET, p, this, REQUEST_FOCUS_LIST,
				start);
	}

	public boolean loadCachedTraces(int locatePos) {
		boolean result = false;
		// The file name carries the user id, so switching accounts reads a different cache.
		java.io.File file = new File(DownloadConfig.getCacheDir(),
				"trace_list_" + HSingApplication.getInstance().getUserId());
		ArrayList<UserInfo> users = new ArrayList<UserInfo>();
		// A missing or empty cache still notifies listeners, with success false and an empty list.
		if (file.exists()) {
			try {
				String cache = DownloadConfig.readFile(file);
				JSONArray list = new JSONArray(cache);
				// A JSONException after the first entry still reports true, with the entries
				// parsed before it.
				if (list != null && list.length() > 0) {
					result = true;
					int count = list.length();
					for (int i = 0; i < count; i++) {
						UserInfo user = UserInfo.parseFromJson(list
								.getJSONObject(i));
						users.add(user);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		for (TraceListListener listener : listeners) {
			// locatePos is not used here; it is passed through unchanged for the listener.
			listener.onTraceLoaded(result, users, locatePos);
		}
		return result;
	}

	@Override
	public void onResponse(int statusCode, String responseContent,
			int requestFlag, Object flagObj) {
		if (statusCode == 200) {
			try {
				JSONObject result = new JSONObject(responseContent);
				boolean isSuccess = ResponseParser.isSuccess(result);
				switch (requestFlag) {
				case REQUEST_FOCUS_LIST:
					ArrayList<UserInfo> focusList = new ArrayList<UserInfo>();
					// A 200 reply that is not a success reports false with an empty list rather
					// than null.
					if (isSuccess) {
						JSONArray listData = result
								.getJSONArray("response_data");
						int length = listData.length();
						for (int i = 0; i < length; i++) {
							focusList.add(UserInfo.parseFromJson(listData
									.getJSONObject(i)));
						}
						// Every successful first page overwrites the cache, and so does an empty
						// one.
						if (listData != null && (Integer) flagObj == 0) {
							File file = new File(DownloadConfig.getCacheDir(),
									"trace_list_"
											+ HSingApplication.getInstance()
													.getUserId());
							DownloadConfig.writeFile(file,
									listData.toString(), false);
						}
					}
					for (TraceListListener listener : listeners) {
						listener.onTraceRefreshed(isSuccess, focusList,
								(Integer) flagObj);
					}
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				// A parse failure is reported as failure with a null list, and so is a non-200
				// status.
				e.printStackTrace();
				for (TraceListListener listener : listeners) {
					listener.onTraceRefreshed(false, null, (Integer) flagObj);
				}
			}
		} else {
			for (TraceListListener listener : listeners) {
				listener.onTraceRefreshed(false, null, (Integer) flagObj);
			}
		}
	}

	public interface TraceListListener {
		public void onTraceLoaded(boolean success, ArrayList<UserInfo> users,
				int locatePos);

		public void onTraceRefreshed(boolean success,
				ArrayList<UserInfo> list, int requestType);
	}

}
