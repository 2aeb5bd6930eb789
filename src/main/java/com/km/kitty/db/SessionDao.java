package com.km.kitty.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.km.kitty.model.MessageItem;
import com.km.kitty.model.SessionItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The session list in table sessions of ChatDatabase's file. A system session (98 fans, 99 say
 * hi, 101 gifts, 102 notices, 103 visitors) is one row per type; any other type is a chat, one row
 * per opposite uid.
 */
public class SessionDao {

	private static final String SYSTEM = "type IN (98, 99, 101, 102, 103)";
	private static SessionDao instance;
	private final Context context;

	private SessionDao(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized SessionDao getInstance(Context context) {
		if (instance == null) {
			instance = new SessionDao(context);
		}
		return instance;
	}

	private SQLiteDatabase db() {
		return ChatDatabase.getInstance(context).getWritableDatabase();
	}

	private static boolean isSystem(int type) {
		return type == 98 || type == 99 || type == 101 || type == 102 || type == 103;
	}

	/**
	 * Stores the newest message of a session: the row with the same key takes its type, name,
	 * body, time and speaker, else a new row is made. The unread count grows by one, except for a
	 * chat message that the opposite user did not speak (one sent from here). Returns true only
	 * when a new chat session was made.
	 */
	public synchronized boolean addSession(SessionItem session) {
		boolean system = isSystem(session.mType);
		int id = system ? find("type = ?", session.mType) : getSessionId(session.mUid, false);
		ContentValues v = new ContentValues();
		v.put("type", session.mType);
		v.put("uid", session.mUid);
		v.put("name", session.mName);
		v.put("body", session.mBody);
		v.put("time", session.mTime);
		v.put("speak_uid", session.mSpeakUid);
		int unread = (system || session.mSpeakUid == session.mUid) ? 1 : 0;
		if (id != 0) {
			db().update("sessions", v, "_id = ?", new String[] { "" + id });
			db().execSQL("UPDATE sessions SET unread = unread + ? WHERE _id = ?", new Object[] { unread, id });
			session.mId = id;
			return false;
		}
		v.put("unread", unread);
		session.mId = (int) db().insert("sessions", null, v);
		return !system;
	}

	private int find(String where, int arg) {
		Cursor c = db().rawQuery("SELECT _id FROM sessions WHERE " + where, new String[] { "" + arg });
		int id = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return id;
	}

	/**
	 * The id of the chat session with uid; with create, an empty one (type 0) is made when there is
	 * none, otherwise 0.
	 */
	public synchronized int getSessionId(int uid, boolean create) {
		int id = find("uid = ? AND NOT " + SYSTEM, uid);
		if (id == 0 && create) {
			ContentValues v = new ContentValues();
			v.put("type", 0);
			v.put("uid", uid);
			v.put("time", System.currentTimeMillis());
			id = (int) db().insert("sessions", null, v);
		}
		return id;
	}

	private ArrayList<SessionItem> query(String where, String... args) {
		Cursor c = db().rawQuery("SELECT _id, type, uid, name, body, time, speak_uid, unread FROM sessions WHERE " + where
				+ " ORDER BY time DESC", args);
		ArrayList<SessionItem> list = new ArrayList<SessionItem>();
		while (c.moveToNext()) {
			SessionItem s = new SessionItem();
			s.mId = c.getInt(0);
			s.mType = c.getInt(1);
			s.mUid = c.getInt(2);
			s.mName = c.getString(3);
			s.mBody = c.getString(4);
			s.mTime = c.getLong(5);
			s.mSpeakUid = c.getInt(6);
			s.mUnReadCount = c.getInt(7);
			list.add(s);
		}
		c.close();
		return list;
	}

	/**
	 * All sessions, newest first.
	 */
	public ArrayList<SessionItem> getSessions() {
		return query("1");
	}

	public ArrayList<SessionItem> getSystemSessions() {
		return query(SYSTEM);
	}

	/**
	 * The newest session that has unread messages (read false) or none (read true), or null.
	 */
	public SessionItem getLastSession(boolean read) {
		Iterator<SessionItem> it = query(read ? "unread = 0" : "unread > 0").iterator();
		return it.hasNext() ? it.next() : null;
	}

	/**
	 * Moves the session to the top of the list.
	 */
	public void refreshSession(int sid) {
		db().execSQL("UPDATE sessions SET time = ? WHERE _id = ?", new Object[] { System.currentTimeMillis(), sid });
	}

	public void updateUnreadCount(int sid, int count) {
		db().execSQL("UPDATE sessions SET unread = ? WHERE _id = ?", new Object[] { count, sid });
	}

	/**
	 * The unread messages of all sessions.
	 */
	public int getUnreadCount() {
		Cursor c = db().rawQuery("SELECT TOTAL(unread) FROM sessions", null);
		int n = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return n;
	}

	public void deleteSession(int sid) {
		db().delete("sessions", "_id = ?", new String[] { "" + sid });
	}

	public void removeByType(int type) {
		db().delete("sessions", "type = ?", new String[] { "" + type });
	}

	/**
	 * After the notice msg was deleted, the session of its type shows the newest notice left (or
	 * nothing).
	 */
	public void updateFromMessage(MessageItem msg) {
		Iterator<MessageItem> it = ChatDb.getInstance(context).getMessages(msg.mType, 0, 1).iterator();
		MessageItem last = it.hasNext() ? it.next() : new MessageItem();
		db().execSQL("UPDATE sessions SET uid = ?, name = ?, body = ?, time = ? WHERE type = ?", new Object[] { last.mUid,
				last.mName, last.mBody, last.mTime, msg.mType });
	}
}
