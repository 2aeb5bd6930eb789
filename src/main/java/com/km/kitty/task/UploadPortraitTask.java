/*
 * Uploads the cropped image as "photo" and, on success, stores the returned big and small head
 * image URLs on the current user, then posts event 104. The crop path is kept in a field so
 * onResponse can decode the same file into the bitmap it posts. A missing file, an unsent request,
 * a bad reply or a refused one all still post the event, with success false.
 */
package com.km.kitty.task;

import android.graphics.BitmapFactory;

import com.km.kitty.dispatch.EventBus;
import com.km.kitty.model.UserInfo;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.HttpClient;
import com.km.kitty.util.ResponseParser;
import com.km.kitty.util.UserInfoManager;
import com.km.rtmplive.crop.ImagePicker;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Uploads the picked and cropped image as the signed-in user's portrait (user.uploadPortrait),
 * then posts event 104 with success and data/payload = the bitmap.
 */
public class UploadPortraitTask implements HttpClient.HttpCallback {
	private String path;

	public void start() {
		path = ImagePicker.getCropPath();
		RequestParams params = new RequestParams();
		try {
			params.put("photo", new File(String.valueOf(path)));
		} catch (FileNotFoundException e) {
			// No file to send: the event is posted at once as a failure.
			onResponse(0, null, 0, null);
			return;
		}
		if (!HttpClient.request(AppConfig.apiBaseUrl, "user", "uploadPortrait", HttpClient.HttpMethod.POST, params, this, 0, null)) {
			onResponse(0, null, 0, null);
		}
	}

	@Override
	public void onResponse(int status, String body, int requestCode, Object data) {
		EventBus.EventMessage msg = new EventBus.EventMessage(104);
		if (status == 200) {
			try {
				JSONObject json = new JSONObject(body);
				// A null current user skips the URL update but still counts as success.
				UserInfo user = UserInfoManager.getInstance().getCurrentUser();
				if (ResponseParser.isSuccess(json)) {
					JSONObject urls = ResponseParser.getResponseData(json);
					if (user != null) {
						// getString throws when a key is absent, which lands in the catch below
						// and reports failure.
						user.setBigHeadImg(urls.getString("bigHeadImg"));
						user.setSmallHeadImg(urls.getString("smallHeadImg"));
					}
					msg.success = true;
					msg.data = BitmapFactory.decodeFile(path);
				}
			} catch (JSONException e) {
				msg.success = false;
			}
		}
		EventBus.getInstance().post(msg);
	}
}
