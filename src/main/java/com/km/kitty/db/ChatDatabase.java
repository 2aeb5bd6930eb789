package com.km.kitty.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.km.kitty.HSingApplication;
import com.km.kitty.model.IMMessage;

import java.util.ArrayList;

/**
 * The signed-in user's SQLite file, one per uid (kitty_&lt;uid&gt;.db). It keeps the chat messages
 * (table messages) and creates the tables of ChatDb (notices), SessionDao (sessions) and
 * TransactionDatabase (transactions), which use its connection.
 */
public class ChatDatabase extends SQLiteOpenHelper {

	private static ChatDatabase instance;
	private final int uid;

	private ChatDatabase(Context context, int uid) {
		super(context, "kitty_" + uid + ".db", null, 1);
		this.uid = uid;
	}

	/**
	 * The store of the uid signed in now; after a login as another uid, that uid's store is opened.
	 */
	public static synchronized ChatDatabase getInstance(Context context) {
		int uid = HSingApplication.getInstance().getUserId();
		if (instance == null || instance.uid != uid) {
			if (instance != null) {
				instance.close();
			}
			instance = new ChatDatabase(context.getApplicationContext(), uid);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER, opposite_id INTEGER,"
				+ " speaker_id INTEGER, sent_msg_id INTEGER, type INTEGER, status INTEGER, read INTEGER, body TEXT, info TEXT,"
				+ " number TEXT, speaker_name TEXT, file_tag INTEGER, timestamp INTEGER, token TEXT)");
		db.execSQL("CREATE TABLE notices (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, uid INTEGER, name TEXT,"
				+ " body TEXT, notify_body TEXT, video_id INTEGER, time INTEGER)");
		db.execSQL("CREATE TABLE sessions (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, uid INTEGER, name TEXT,"
				+ " body TEXT, time INTEGER, speak_uid INTEGER, unread INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE transactions (_id INTEGER PRIMARY KEY AUTOINCREMENT, order_id TEXT, product_id TEXT,"
				+ " signature TEXT, signature_data TEXT, purchase_time TEXT, complete_status INTEGER DEFAULT 0, trade_id INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns the new row id, or 0 when the insert failed.
	 */
	public long insertMessage(IMMessage msg) {
		ContentValues v = new ContentValues();
		v.put("group_id", msg.groupId);
		v.put("opposite_id", msg.oppositeId);
		v.put("speaker_id", msg.speakerId);
		v.put("sent_msg_id", msg.SentMsgId);
		v.put("type", msg.type);
		v.put("status", msg.status);
		v.put("read", msg.read);
		v.put("body", msg.body);
		v.put("info", msg.info);
		v.put("number", msg.number);
		v.put("speaker_name", msg.speakerName);
		v.put("file_tag", msg.fileTag);
		v.put("timestamp", msg.timestamp);
		v.put("token", msg.token);
		return Math.max(0, getWritableDatabase().insert("messages", null, v));
	}

	/**
	 * Fills out with the newest count messages of the conversation older than beforeTs (-1: the
	 * newest of all), oldest first, and returns the timestamp of the oldest one as the cursor for
	 * the next page (beforeTs when none is left).
	 */
	public long queryMessages(int groupId, int oppositeId, int count, long beforeTs, ArrayList<IMMessage> out) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM messages WHERE group_id = ? AND opposite_id = ?"
				+ " AND (CAST(? AS INTEGER) < 0 OR timestamp < ?) ORDER BY timestamp DESC, _id DESC LIMIT ?",
				new String[] { "" + groupId, "" + oppositeId, "" + beforeTs, "" + beforeTs, "" + count });
		ArrayList<IMMessage> page = new ArrayList<IMMessage>();
		while (c.moveToNext()) {
			IMMessage m = new IMMessage();
			m._id = c.getLong(0);
			m.groupId = c.getInt(1);
			m.oppositeId = c.getInt(2);
			m.speakerId = c.getInt(3);
			m.SentMsgId = c.getInt(4);
			m.type = c.getInt(5);
			m.status = c.getInt(6);
			m.read = c.getInt(7);
			m.body = c.getString(8);
			m.info = c.getString(9);
			m.number = c.getString(10);
			m.speakerName = c.getString(11);
			m.fileTag = c.getLong(12);
			m.timestamp = c.getLong(13);
			m.token = c.getString(14);
			page.add(0, m);
		}
		c.close();
		out.addAll(page);
		return page.isEmpty() ? beforeTs : page.get(0).timestamp;
	}

	/**
	 * Marks every message of the conversation with oppositeUid read (2).
	 */
	public int clearUnread(int oppositeUid) {
		ContentValues v = new ContentValues();
		v.put("read", 2);
		return getWritableDatabase().update("messages", v, "opposite_id = ?", new String[] { "" + oppositeUid });
	}

	public int updateMessageStatus(long id, int status) {
		ContentValues v = new ContentValues();
		v.put("status", status);
		return getWritableDatabase().update("messages", v, "_id = ?", new String[] { "" + id });
	}

	public int deleteMessage(long id) {
		return getWritableDatabase().delete("messages", "_id = ?", new String[] { "" + id });
	}

	/**
	 * Deletes the whole conversation with oppositeUid.
	 */
	public int clearHistory(int oppositeUid) {
		return getWritableDatabase().delete("messages", "opposite_id = ?", new String[] { "" + oppositeUid });
	}
}
