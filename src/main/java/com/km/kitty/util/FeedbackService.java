package com.km.kitty.util;

import com.loopj.android.http.RequestParams;

/**
 * Sends the user's feedback (feedback.add) with the device description.
 */
public class FeedbackService {

	/** Sent as type 1, 2 and 3. */
	public enum FeedbackType {
		PRODUCT_SUGGEST, USED_DOUBT, PROGRAM_ERROR
	}

	/**
	 * The reply (response_data true on success) goes to handler.
	 */
	public static void submit(FeedbackType type, String content, HttpClient.HttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("type", type.ordinal() + 1);
		params.put("content", content);
		params.put("device", DeviceInfo.getDeviceInfoString());
		HttpClient.request(AppConfig.apiBaseUrl, "feedback", "add", HttpClient.HttpMethod.POST, params, handler, 0, null);
	}
}
