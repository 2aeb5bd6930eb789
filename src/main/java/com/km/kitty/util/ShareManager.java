/*
 * Reports a finished share to the server as a share.record GET with the share id and channel,
 * through the single instance that getInstance makes on first use.
 */
package com.km.kitty.util;

import com.loopj.android.http.RequestParams;

/**
 * Tells the server about a finished share (share.record).
 */
public class ShareManager {
	private static ShareManager instance;

	public static synchronized ShareManager getInstance() {
		if (instance == null) {
			instance = new ShareManager();
		}
		return instance;
	}

	/**
	 * channel: 2 WeChat friends, 3 WeChat moments.
	 */
	public void recordShare(String shareId, int channel) {
		RequestParams params = new RequestParams();
		params.put("shareId", shareId);
		params.put("channel", channel);
		// No callback is passed, so the reply and any failure go unseen.
		HttpClient.request(AppConfig.apiBaseUrl, "share", "record", HttpClient.HttpMethod.GET, params,
				(HttpClient.HttpCallback) null, 0, null);
	}
}
