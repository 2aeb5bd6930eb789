package com.km.kitty.util.stat;

import com.km.kitty.util.AppConfig;
import com.km.kitty.util.HttpClient;
import com.loopj.android.http.RequestParams;

/**
 * Counts a play of a video on the server (video.viewStat).
 */
public class ViewStatReporter {
	private static ViewStatReporter instance;

	public static synchronized ViewStatReporter getInstance() {
		if (instance == null) {
			instance = new ViewStatReporter();
		}
		return instance;
	}

	/**
	 * kind 1: the video started playing.
	 */
	public void report(int videoId, int kind) {
		RequestParams params = new RequestParams();
		params.put("vid", videoId);
		params.put("kind", kind);
		HttpClient.request(AppConfig.apiBaseUrl, "video", "viewStat", HttpClient.HttpMethod.GET, params,
				(HttpClient.HttpCallback) null, 0, null);
	}
}
