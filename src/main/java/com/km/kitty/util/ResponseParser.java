package com.km.kitty.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the API envelope {"response_status":{"code":N,"error":"text"},"response_data":...}.
 * A success has no code (or code 0) and no error text.
 */
public class ResponseParser {

	public static boolean isSuccess(JSONObject json) {
		JSONObject status = json.optJSONObject("response_status");
		return status != null && status.optInt("code") == 0 && status.optString("error").isEmpty();
	}

	/**
	 * Throws when the reply has no response_status; otherwise the same as isSuccess.
	 */
	public static boolean checkResponse(JSONObject json) throws JSONException {
		json.getJSONObject("response_status");
		return isSuccess(json);
	}

	/**
	 * The response_data object, or null when the reply has none (as an error reply).
	 */
	public static JSONObject getResponseData(JSONObject json) {
		return json.optJSONObject("response_data");
	}

	/**
	 * The response_data array; throws when the reply has none.
	 */
	public static JSONArray getDataArray(JSONObject json) throws JSONException {
		return json.getJSONArray("response_data");
	}

	/**
	 * response_status.error, or "".
	 */
	public static String getErrorMessage(JSONObject json) {
		JSONObject status = json.optJSONObject("response_status");
		return status == null ? "" : status.optString("error");
	}

	/**
	 * response_status.code, or 0.
	 */
	public static int getErrorCode(JSONObject json) {
		JSONObject status = json.optJSONObject("response_status");
		return status == null ? 0 : status.optInt("code");
	}
}
