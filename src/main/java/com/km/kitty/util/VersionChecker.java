/*
 * Fetches the version JSON as soon as it is constructed and posts event 4001 on the event bus with
 * the parsed VersionInfo; cancel only stops the post, not the request.
 */
package com.km.kitty.util;

import android.content.Context;

import com.km.kitty.dispatch.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the newest version (AppConfig.versionJsonUrl) as soon as it is made and posts event 4001
 * with success and data = VersionInfo, unless cancel() came first.
 */
public class VersionChecker {
	private static final String TAG = "VersionChecker";
	private boolean cancelled;

	public static class VersionInfo {
		public int versionCode;
		public String versionName;
	}

	public VersionChecker(Context context) {
		HttpClient.request(AppConfig.versionJsonUrl, HttpClient.HttpMethod.GET, null, new HttpClient.HttpCallback() {
			@Override
			public void onResponse(int status, String body, int requestCode, Object data) {
				// After cancel the reply is dropped and no event is posted.
				if (cancelled) {
					return;
				}
				EventBus.EventMessage msg = new EventBus.EventMessage(4001);
				if (status == 200) {
					try {
						JSONObject json = new JSONObject(body);
						VersionInfo info = new VersionInfo();
						info.versionCode = json.getInt("versionCode");
						info.versionName = json.optString("versionName");
						msg.data = info;
						msg.success = true;
					} catch (JSONException e) {
						Logger.e(TAG, "version: " + e);
					}
				}
				// A non-200 status, or JSON without an int versionCode, still posts the event,
				// with success unset and no data.
				EventBus.getInstance().post(msg);
			}
		}, 0, null);
	}

	public void cancel() {
		cancelled = true;
	}
}
