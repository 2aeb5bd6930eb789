/*
 * Keeps the notices in table notices of the signed-in user's database file. Each call reaches the
 * file through db(), so one ChatDb serves every login. insertNotice writes the new row id back
 * into the item, and getMessages pages backwards by that id.
 */
package com.km.kitty.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.km.kitty.model.MessageItem;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The notices (98 fans, 101 gifts, 102 praise, 103 visitors) in table notices of ChatDatabase's
 * file. mId is the row id and the paging cursor.
 */
public class ChatDb {

	private static ChatDb instance;
	private final Context context;

	private ChatDb(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ChatDb getInstance(Context context) {
		if (instance == null) {
			instance = new ChatDb(context);
		}
		return instance;
	}

	/**
	 * The database is looked up again on each call rather than cached, because
	 * ChatDatabase.getInstance opens another file once a different uid is signed in.
	 */
	private SQLiteDatabase db() {
		return ChatDatabase.getInstance(context).getWritableDatabase();
	}

	public void insertNotice(MessageItem item) {
		ContentValues v = new ContentValues();
		v.put("type", item.mType);
		v.put("uid", item.mUid);
		v.put("name", item.mName);
		v.put("body", item.mBody);
		v.put("notify_body", item.mNotifyBody);
		v.put("video_id", item.mVideoId);
		v.put("time", item.mTime);
		// SQLiteDatabase.insert returns -1 when the row could not be written, so mId is -1 then.
		item.mId = (int) db().insert("notices", null, v);
	}

	/**
	 * Newest first, at most count notices of the type with an id below cursorId (0: from the
	 * newest).
	 */
	public Collection<MessageItem> getMessages(int type, int cursorId, int count) {
		// The bound cursor arrives as text. CAST turns it back into a number so that 0 matches:
		// cursorId 0 takes the newest count rows of the type, and cursorId 57 takes rows with ids
		// 56 and below.
		Cursor c = db().rawQuery("SELECT _id, type, uid, name, body, notify_body, video_id, time FROM notices"
				+ " WHERE type = ? AND (CAST(? AS INTEGER) = 0 OR _id < ?) ORDER BY _id DESC LIMIT ?",
				new String[] { "" + type, "" + cursorId, "" + cursorId, "" + count });
		ArrayList<MessageItem> items = new ArrayList<MessageItem>();
		while (c.moveToNext()) {
			MessageItem item = new MessageItem();
			item.mId = c.getInt(0);
			item.mType = c.getInt(1);
			item.mUid = c.getInt(2);
			item.mName = c.getString(3);
			item.mBody = c.getString(4);
			item.mNotifyBody = c.getString(5);
			item.mVideoId = c.getInt(6);
			item.mTime = c.getLong(7);
			// Rows come newest first, so the last item's mId is the cursor for the next page.
			items.add(item);
		}
		c.close();
		return items;
	}

	public void deleteMessage(MessageItem item) {
		db().delete("notices", "_id = ?", new String[] { "" + item.mId });
	}
}
