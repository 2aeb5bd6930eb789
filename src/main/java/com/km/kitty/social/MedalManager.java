/*
 * Loads the medal list of a user through a POST request and splits it into medals the user owns
 * and medals they lack. requestMedals sends the request with this singleton as callback.
 * onResponse parses the reply and hands both lists to every registered MedalListener.
 */
package com.km.kitty.social;

import com.km.kitty.model.Medal;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.HttpClient;
import com.km.kitty.util.HttpClient.HttpMethod;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedalManager implements HttpClient.HttpCallback {

	private static final int REQUEST_MEDAL_LIST = 1;

	private static MedalManager instance;
	private ArrayList<MedalListener> listeners;

	private MedalManager() {
		listeners = new ArrayList<MedalManager.MedalListener>();
	}

	public static MedalManager getInstance() {
		if (instance == null) {
			synchronized (MedalManager.class) {
				if (instance == null) {
					instance = new MedalManager();
				}
			}
		}
		return instance;
	}

	@Override
	public void onResponse(int statusCode, String responseContent,
			int requestFlag, Object flagObj) {
		switch (requestFlag) {
		case REQUEST_MEDAL_LIST: {
			// Listeners are called for every reply to this request, including a non-200 status or
			// a parse failure. In those cases they get two empty lists, or only the medals parsed
			// before the failure.
			ArrayList<Medal> ownMedals = new ArrayList<Medal>();
			ArrayList<Medal> unOwnedMedals = new ArrayList<Medal>();
			if (statusCode == 200) {
				JSONObject result = null;
				try {
					result = new JSONObject(responseContent);
					JSONObject stat = result.getJSONObject("response_status");
					// A reply counts as successful only when response_status has no code field.
					if (!stat.has("code")) {
						JSONArray jArr = result.getJSONArray("response_data");
						if (jArr != null) {
							int len = jArr.length();
							for (int i = 0; i < len; i++) {
								Medal medal = Medal.parseToMedals((JSONObject) jArr
										.get(i));
								// Each medal goes into exactly one of the two lists, chosen by its
								// mHasOwn flag.
								if (medal.mHasOwn) {
									ownMedals.add(medal);
								} else {
									unOwnedMedals.add(medal);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (listeners != null) {
				for (MedalListener listener : listeners) {
					listener.onMedalsLoaded(ownMedals, unOwnedMedals);
				}
			}
		}
			break;
		default:
			break;
		}
	}

	public void addListener(MedalListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(MedalListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * The result of HttpClient.request is dropped, so a caller cannot tell whether sending
	 * started; no flag object is attached.
	 */
	public void requestMedals(int uid) {
		RequestParams params = new RequestParams();
		params.put("action", "GetMedalList");
		params.put("peerUid", uid);
		HttpClient.request(AppConfig.apiBaseUrl,
				HttpMethod.POST, params, this, REQUEST_MEDAL_LIST, null);
	}

	public interface MedalListener {
		/**
		 * 获取勋章列表
		 */
		public void onMedalsLoaded(ArrayList<Medal> ownMedals, ArrayList<Medal> unOwnedMedals);
	}

}
