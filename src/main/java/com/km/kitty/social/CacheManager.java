package com.km.kitty.social;

import com.km.kitty.HSingApplication;
import com.km.kitty.model.VideoItem;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.HttpClient;
import com.km.kitty.util.HttpClient.HttpCallback;
import com.km.kitty.util.HttpClient.HttpMethod;
import com.km.kitty.util.ResponseParser;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton holding the video lists fetched by category (the followed users' videos come as
 * category 6 under the name "getFocusVideoList"), kept in memory per logged-in user until removed.
 */
public class CacheManager implements HttpCallback {

	private static CacheManager instance;
	private final HashMap<String, ArrayList<VideoItem>> lists = new HashMap<String, ArrayList<VideoItem>>();
	private final ArrayList<CacheListener> listeners = new ArrayList<CacheListener>();

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	/**
	 * The cache key of a list name: the name and the current user's id.
	 */
	public static String buildKey(String name) {
		return name + "_" + HSingApplication.getInstance().getUserId();
	}

	public void addListener(CacheListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(CacheListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Fetches the page of the category starting at offset and keeps it under the list name; page 0
	 * replaces the list, later pages extend it.
	 */
	public boolean requestList(int categoryId, int offset, String name) {
		RequestParams p = new RequestParams();
		p.put("category", categoryId);
		p.put("start", offset);
		return HttpClient.request(AppConfig.apiBaseUrl, "video", "list", HttpMethod.GET, p, this, offset, name);
	}

	@Override
	public void onResponse(int statusCode, String response, int offset, Object name) {
		ArrayList<VideoItem> page = null;
		try {
			// a failed request may come with no body
			JSONObject result = statusCode == 200 ? new JSONObject(response) : null;
			if (result != null && ResponseParser.isSuccess(result)) {
				JSONArray data = result.getJSONArray("response_data");
				page = new ArrayList<VideoItem>();
				for (int i = 0; i < data.length(); i++) {
					page.add(VideoItem.parseFromJson(data.getJSONObject(i)));
				}
				String key = buildKey((String) name);
				if (offset == 0 || !lists.containsKey(key)) {
					lists.put(key, new ArrayList<VideoItem>());
				}
				lists.get(key).addAll(page);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (CacheListener listener : new ArrayList<CacheListener>(listeners)) {
			listener.onListLoaded(page != null, (String) name, page, offset);
		}
	}

	/**
	 * Puts the changed item (a like or unlike) in place of the cached copies with its id.
	 */
	public void save(VideoItem item) {
		for (ArrayList<VideoItem> list : lists.values()) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getId() == item.getId()) {
					list.set(i, item);
				}
			}
		}
	}

	public void remove(String key) {
		lists.remove(key);
	}

	/**
	 * Hears each page that arrives (items null when the request failed).
	 */
	public interface CacheListener {
		void onListLoaded(boolean success, String name, ArrayList<VideoItem> items, int offset);
	}
}
