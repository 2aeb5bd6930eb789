package com.km.kitty.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A medal of GetMedalList: {id, has_own}. Its image is AppConfig.medalImageBaseUrl + id. */
public class Medal {
	public int mId;
	public boolean mHasOwn;

	public static Medal parseToMedals(JSONObject js) throws JSONException {
		Medal m = new Medal();
		m.mId = js.getInt("id");
		m.mHasOwn = js.optInt("has_own") == 1;
		return m;
	}
}
