/*
 * Builds IMMessage objects from JSON or from raw fields, stores them in ChatDatabase and hands
 * history paging to HistoryLoadTask. parseMessage and createMessage only build messages.
 * saveMessage persists a message and, only after a non-zero insert id, posts a session notice
 * through SessionManager.
 */
package com.km.kitty.util;

import android.content.Context;

import com.km.kitty.R;
import com.km.kitty.db.ChatDatabase;
import com.km.kitty.model.IMMessage;
import com.km.kitty.task.TaskExecutor;
import com.km.kitty.ui.session.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class IMMessageManager {

	private Context context;
	private final String tag = "IMMessageManager";
	private ChatDatabase database;

	/**
	 * Created lazily from the application context; only updateMessageStatus uses it, while
	 * saveMessage and deleteMessage call getInstance with this.context.
	 */
	private ChatDatabase getDatabase() {
		if (database == null) {
			database = ChatDatabase.getInstance(context.getApplicationContext());
		}
		return database;
	}

	public IMMessageManager(Context context) {
		this.context = context;
	}

	/**
	 * Missing keys default to 0 or an empty string, and a zero or absent timestamp becomes the
	 * current time. The uid fills both oppositeId and speakerId, and name fills both number and
	 * speakerName. Any JSONException makes the method return null.
	 */
	public IMMessage parseMessage(JSONObject js) {
		IMMessage msg = null;
		try {
			if (js != null) {
				int uid = js.has("uid") ? js.getInt("uid") : 0;
				String number = js.has("name") ? js.getString("name") : "";
				int type = js.has("type") ? js.getInt("type") : 0;
				long timestamp = js.has("timestamp") ? js.getLong("timestamp") : 0;
				String body = js.has("body") ? js.getString("body") : "";
				String info = "";
				if (js.has("info")) {
					info = js.getString("info");
					// The parse result is discarded, but info must still be a JSON object;
					// otherwise the whole message is rejected and null is returned.
					JSONObject infoJs = new JSONObject(info);
					if (infoJs.has("name")) {
						infoJs.getString("name");
					}
				}
				IMMessage message = new IMMessage();
				message.oppositeId = uid;
				message.speakerId = uid;
				message.number = number;
				message.info = info;
				message.speakerName = number;
				message.type = type;
				message.timestamp = (timestamp == 0) ? System.currentTimeMillis() : timestamp;
				if (true == MessageTypes.isSupported(message.type)) {
					message.body = body;
				} else {
					// An unsupported type keeps its type number, but its body is replaced by the
					// version_too_low_to_immessage string.
					message.body = context.getResources().getString(R.string.version_too_low_to_immessage);
				}
				msg = message;
			}
		} catch (JSONException e) {
			Logger.error(tag, "Error in parser json to immessage.");
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * isFromMine goes into status, and the value 2 also marks the message read; a timestamp of 0
	 * means now. The message is not saved here.
	 */
	public IMMessage createMessage(int groupId, int oppositeId, int speakerId, int isFromMine, int messageType, String messageBody, long fileTag, long timestamp,
			String name) {
		IMMessage message = new IMMessage();
		message.groupId = groupId;
		message.oppositeId = oppositeId;
		message.speakerId = speakerId;
		message.type = messageType;
		message.status = isFromMine;
		message.body = messageBody;
		message.fileTag = fileTag;
		message.speakerName = name;

		message.timestamp = (timestamp == 0) ? System.currentTimeMillis() : timestamp;

		// 自己发出的消息标记为已读
		if (2 == isFromMine) {
			message.read = 2;
		}
		return message;
	}

	/**
	 * Returns the new row id, or 0 when message is null or the insert returns 0. Only a stored
	 * message gets its _id set and a session notice posted.
	 */
	public long saveMessage(IMMessage message) {
		long msgId = 0;
		if (null != message) {
			ChatDatabase db = ChatDatabase.getInstance(this.context);
			long insertedId = db.insertMessage(message);
			if (0 != insertedId) {
				message._id = insertedId;
				notifyMessage(message);
				msgId = insertedId;
			}
		}
		return msgId;
	}

	private void notifyMessage(IMMessage msg) {
		int messageType = msg.type;
		String speakerName = msg.speakerName;
		int uid = msg.oppositeId;
		long timestamp = msg.timestamp;
		// Example: speakerName "Kit" and body "hi" give notifyBody "Kit: hi", set on the message
		// itself before the notice is posted.
		msg.notifyBody = speakerName + ": " + msg.body;
		SessionManager.getInstance(this.context).postSessionNotice(messageType, speakerName, uid, timestamp, msg.body,
				msg.notifyBody, msg.speakerId, msg.isOnLine);
	}

	/**
	 * Returns the count from ChatDatabase.deleteMessage, or 0 when getInstance gives null.
	 */
	public int deleteMessage(long id) {
		ChatDatabase db = ChatDatabase.getInstance(this.context);
		if (db != null) {
			return db.deleteMessage(id);
		}
		return 0;
	}

	public int updateMessageStatus(long id, int status) {
		return getDatabase().updateMessageStatus(id, status);
	}

	/**
	 * Returns at once; the page is posted later through EventBus to target, after an extra 500 ms
	 * when delay is true.
	 */
	public static void loadHistory(int target, final int oppositeId, final long timestamp, final boolean delay) {
		TaskExecutor.getInstance().execute(new HistoryLoadTask(target, oppositeId, timestamp, delay));
	}
}
