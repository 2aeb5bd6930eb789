package com.km.kitty.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A gift of the gift list, as gift.list sends it: {id, name, image, price, type, free, amount}. */
public class FriendsSongMenuGiftItem {
	public int mId;
	public String mName;
	public String mImage;
	public int mPrice;
	public boolean mIsFree;
	public int mAmount;
	/** 1 single, 2 combo */
	public int mType;

	/**
	 * Reads one gift; id is required.
	 */
	public static FriendsSongMenuGiftItem parseFriendsSongMenuGiftItemFromJson(JSONObject js) throws JSONException {
		FriendsSongMenuGiftItem g = new FriendsSongMenuGiftItem();
		g.mId = js.getInt("id");
		g.mName = js.optString("name");
		g.mImage = js.optString("image");
		g.mPrice = js.optInt("price");
		g.mIsFree = js.optInt("free") == 1;
		g.mAmount = js.optInt("amount");
		g.mType = js.optInt("type", 1);
		return g;
	}
}
