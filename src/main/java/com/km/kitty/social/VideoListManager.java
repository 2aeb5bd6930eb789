/*
 * Fetches pages of a user's videos and hands each parsed list to every registered listener. Both
 * public request methods go through request, which packs the mode, a refresh flag and the uid into
 * an int[] key that HttpClient passes back to onResponse as data. onResponse uses that key to
 * choose the listener callback. A request that is not sent is answered at once with status 0, so
 * listeners always hear back.
 */
package com.km.kitty.social;

import com.km.kitty.model.VideoItem;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.HttpClient;
import com.km.kitty.util.Logger;
import com.km.kitty.util.ResponseParser;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Pages of a user's videos (video.userList). A refresh (the first page) goes to
 * onVideoListRefreshed, other pages to onVideoListLoaded, with the uid and mode they were asked with.
 */
public class VideoListManager implements HttpClient.HttpCallback {
	private static final String TAG = "VideoListManager";
	private static VideoListManager instance;
	/**
	 * Kept free of duplicates by addListener; onResponse walks a copy, so a listener may remove
	 * itself inside its callback.
	 */
	private final ArrayList<VideoListListener> listeners = new ArrayList<VideoListListener>();

	public interface VideoListListener {
		void onVideoListRefreshed(boolean success, int uid, ArrayList<VideoItem> items, int mode);

		void onVideoListLoaded(boolean success, int uid, ArrayList<VideoItem> items, int mode);
	}

	public static synchronized VideoListManager getInstance() {
		if (instance == null) {
			instance = new VideoListManager();
		}
		return instance;
	}

	public void addListener(VideoListListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(VideoListListener listener) {
		listeners.remove(listener);
	}

	public void requestVideoList(int mode, int uid) {
		// A refresh is page 0 with the refresh flag set to 1.
		request(mode, 0, uid, 1);
	}

	public void requestVideoPage(int mode, int page, int uid) {
		request(mode, page, uid, 0);
	}

	private void request(int mode, int page, int uid, int refresh) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("page", page);
		// The key is [mode, refresh, uid]. For example, requestVideoPage(3, 2, 42) gives {3, 0,
		// 42}, so the reply goes to onVideoListLoaded with uid 42 and mode 3.
		int[] key = { mode, refresh, uid };
		if (!HttpClient.request(AppConfig.apiBaseUrl, "video", "userList", HttpClient.HttpMethod.GET, params, this, 0, key)) {
			// Reports the failure synchronously, on the caller's thread, with an empty list.
			onResponse(0, null, 0, key);
		}
	}

	@Override
	public void onResponse(int status, String body, int requestCode, Object data) {
		int[] key = (int[]) data;
		ArrayList<VideoItem> items = new ArrayList<VideoItem>();
		boolean success = false;
		// Any other status, including the 0 used for an unsent request, leaves success false and
		// the list empty.
		if (status == 200) {
			try {
				JSONObject json = new JSONObject(body);
				if (ResponseParser.isSuccess(json)) {
					JSONArray array = ResponseParser.getDataArray(json);
					for (int i = 0; i < array.length(); i++) {
						items.add(VideoItem.parseFromJson(array.getJSONObject(i)));
					}
					// Set only after every element has parsed; a JSONException partway through
					// leaves success false, but the list keeps the items parsed before it.
					success = true;
				}
			} catch (JSONException e) {
				Logger.e(TAG, "videos of " + key[2] + ": " + e);
			}
		}
		for (VideoListListener listener : new ArrayList<VideoListListener>(listeners)) {
			if (key[1] == 1) {
				listener.onVideoListRefreshed(success, key[2], items, key[0]);
			} else {
				listener.onVideoListLoaded(success, key[2], items, key[0]);
			}
		}
	}
}
