package com.km.kitty.model;

import org.json.JSONObject;

/**
 * A notice (new fan, gift, praise, visitor) as stored in the notice table.
 */
public class MessageItem {

	/** row id, also the paging cursor */
	public int mId;
	/** 98 fans, 101 gifts, 102 praise, 103 visitors */
	public int mType;
	public String mName;
	public int mUid;
	public long mTime;
	public String mBody;
	public String mNotifyBody;
	public int mVideoId;

	/**
	 * Reads an IM notice {type, uid, name, timestamp, body, info}, where info is JSON text that
	 * may carry video_id. A missing timestamp becomes now.
	 */
	public static MessageItem parseNoticeItemFromJson(JSONObject js) {
		MessageItem item = new MessageItem();
		item.mType = js.optInt("type");
		item.mUid = js.optInt("uid");
		item.mName = js.optString("name");
		item.mTime = js.optLong("timestamp");
		if (item.mTime == 0) {
			item.mTime = System.currentTimeMillis();
		}
		item.mBody = js.optString("body");
		item.mNotifyBody = item.mBody;
		try {
			item.mVideoId = new JSONObject(js.optString("info")).optInt("video_id");
		} catch (Exception e) {
			// no info: not about a video
		}
		return item;
	}
}
