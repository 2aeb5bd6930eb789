package com.km.kitty.model;

import org.json.JSONException;
import org.json.JSONObject;

/** An entry of a video's praise rank: the user who praised it. */
public class FriendsSongLikeItem {
	public int mUid;

	public static FriendsSongLikeItem parseFriendsSongGoodItemFromJson(JSONObject js) throws JSONException {
		FriendsSongLikeItem item = new FriendsSongLikeItem();
		item.mUid = js.getInt("uid");
		return item;
	}
}
