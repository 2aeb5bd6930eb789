package com.km.kitty.model;

import org.json.JSONException;
import org.json.JSONObject;

/** An entry of a video's gift rank: how many gifts, free or not. */
public class FriendsSongGiftItem {
	public int mAmount;
	public boolean mIsFree;

	public static FriendsSongGiftItem parseFriendsSongGiftItemFromJson(JSONObject js) throws JSONException {
		FriendsSongGiftItem g = new FriendsSongGiftItem();
		g.mAmount = js.getInt("amount");
		g.mIsFree = js.optInt("free") == 1;
		return g;
	}
}
