/*
 * Routes JSON events from the native IM layer to app listeners, the chat database and the UI, and
 * sends outgoing chat messages. dispatchImEvent switches on the "method" field. Link open and
 * close update the application's connected flag and notify connect and chat listeners. Chat
 * messages are parsed, saved and passed to chat listeners. Call events are posted through a
 * main-looper Handler, so handleMessage fans them out to call listeners on the main thread.
 * Outgoing sends save a row first, then store that row id under the id the native send returns, in
 * sentRowIds or groupSentRowIds, so a caller holding only that id can find the row.
 */
package com.km.kitty.dispatch;

import JNI.pack.AssistantInterface;
import JNI.pack.ChatGroupInterface;
import JNI.pack.IMInterface;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.activity.VideoChatActivity;
import com.km.kitty.db.ChatDb;
import com.km.kitty.model.IMMessage;
import com.km.kitty.model.MessageItem;
import com.km.kitty.model.UserInfo;
import com.km.kitty.ui.session.SessionManager;
import com.km.kitty.util.AccountManager2;
import com.km.kitty.util.ActivityUtil;
import com.km.kitty.util.ConnectEvent;
import com.km.kitty.util.FansManager;
import com.km.kitty.util.IMMessageManager;
import com.km.kitty.util.Logger;
import com.km.kitty.util.UserInfoManager;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class IMEventDispatcher implements Handler.Callback {

	/**
	 * Volatile so that the double-checked locking in getInstance never hands another thread a
	 * partly built instance.
	 */
	private static volatile IMEventDispatcher instance;

	// callback list
	private ConcurrentLinkedQueue<ChatListener> chatListeners = new ConcurrentLinkedQueue<>();
	private ConcurrentLinkedQueue<PrivateListener> privateListeners = new ConcurrentLinkedQueue<>();
	private ConcurrentLinkedQueue<TextListener> textListeners = new ConcurrentLinkedQueue<>();
	private ConcurrentLinkedQueue<ConnectListener> connectListeners = new ConcurrentLinkedQueue<>();
	private ConcurrentLinkedQueue<CallListener> callListeners = new ConcurrentLinkedQueue<>();

	/**
	 * Maps the channel id returned by a native one-to-one send to the database row of that
	 * message. It is created on first put, so the readers treat null as empty.
	 */
	private SparseArray<Long> sentRowIds;
	// use this for group chat
	private SparseArray<Long> groupSentRowIds;

	// delivers call events on the main thread
	private Handler handler = new Handler(Looper.getMainLooper(), this);

	/**
	 * Only the first callers take the lock. The inner check stops two racing threads from each
	 * building an instance.
	 */
	public static IMEventDispatcher getInstance() {
		if (instance == null) {
			synchronized (IMEventDispatcher.class) {
				if (instance == null) {
					instance = new IMEventDispatcher();
				}
			}
		}
		return instance;
	}

	private void putSentRowId(int channelId, long dbId) {
		if (sentRowIds == null) {
			sentRowIds = new SparseArray<Long>();
		}
		sentRowIds.put(channelId, dbId);
	}

	/**
	 * Returns 0 when no row was recorded for the channel, including before the first put, so
	 * callers cannot tell a missing entry from a row id of 0.
	 */
	public long getSentRowId(int channelId) {
		if (sentRowIds != null) {
			Long dbId = sentRowIds.get(channelId);
			if (dbId != null) {
				return dbId;
			}
		}
		return 0;
	}

	public void removeSentRowId(int channelId) {
		if (sentRowIds != null) {
			sentRowIds.remove(channelId);
		}
	}

	/**
	 * Same scheme as putSentRowId, keyed by the id that speekInGroup returns for a group send.
	 */
	private void putGroupSentRowId(int ref, long dbId) {
		if (groupSentRowIds == null) {
			groupSentRowIds = new SparseArray<Long>();
		}
		groupSentRowIds.put(ref, dbId);
	}

	/**
	 * Returns 0 when nothing is stored for ref.
	 */
	public long getGroupSentRowId(int ref) {
		if (groupSentRowIds != null) {
			Long dbId = groupSentRowIds.get(ref);
			if (dbId != null) {
				return dbId;
			}
		}
		return 0;
	}

	public void removeGroupSentRowId(int ref) {
		if (groupSentRowIds != null) {
			groupSentRowIds.remove(ref);
		}
	}

	/**
	 * Removing first keeps one entry per listener and moves a re-added listener to the end, so it
	 * is called after those added before it. Null is ignored.
	 */
	public void addChatListener(ChatListener listener) {
		if (listener != null) {
			chatListeners.remove(listener);
			chatListeners.add(listener);
		}
	}

	public void addPrivateListener(PrivateListener listener) {
		if (listener != null) {
			privateListeners.remove(listener);
			privateListeners.add(listener);
		}
	}

	public void addCallListener(CallListener listener) {
		if (listener != null) {
			callListeners.remove(listener);
			callListeners.add(listener);
		}
	}

	/**
	 * Removing a listener that is not present does nothing. ConcurrentLinkedQueue iteration does
	 * not throw if this runs while an event is being delivered.
	 */
	public void removeChatListener(ChatListener listener) {
		chatListeners.remove(listener);
	}

	public void removeCallListener(CallListener listener) {
		callListeners.remove(listener);
	}

	public void removePrivateListener(PrivateListener listener) {
		privateListeners.remove(listener);
	}

	/**
	 * The call manager's names (ProtoInterface.getCallManager()) for the add and remove methods
	 * above.
	 */
	public void addListener(CallListener listener) {
		addCallListener(listener);
	}

	public void addListener(ChatListener listener) {
		addChatListener(listener);
	}

	public void removeListener(CallListener listener) {
		removeCallListener(listener);
	}

	public void removeListener(ChatListener listener) {
		removeChatListener(listener);
	}

	/**
	 * Marks the link down before anything else. Only when isReconnect is true does it start the
	 * delayed reconnect thread and tell connect listeners, passing null where a successful connect
	 * passes a ConnectEvent, so listeners must handle null.
	 */
	public void handleImClosed(boolean isReconnect) {
		AccountManager2.uploadLog("kitty_im", "uid " + HSingApplication.getInstance().getUserId() + "; im close " + isReconnect);
		// Sends made while closed are saved as failed, not handed to the closed link.
		HSingApplication.getInstance().setLinkConnected(false);
		if (isReconnect) {
			new ReconnectThread(this, "reconnectIM").start();
			for (ConnectListener listener : connectListeners) {
				listener.onConnected(null);
			}
		}
	}

	/**
	 * Entry point for a native event. A missing required key raises JSONException, which is
	 * printed and drops the event. An unknown method, or an unknown sub_type for method 1, throws
	 * a RuntimeException that reaches the caller.
	 */
	public void dispatchImEvent(JSONObject json) {
		Logger.d("IMEventDispatcher", "===============" + json);
		try {
			int method = json.getInt("method");
			switch (method) {
			case 1:
				int subtype = json.getInt("sub_type");
				// Sub_type 1 means the link came up. It sets the connected flag and passes the
				// current user's nick to the native layer, or an empty string when no user is
				// loaded. Then it notifies connect listeners.
				if (subtype == 1) {
					// connected
					AccountManager2.uploadLog("kitty_im", "uid " + HSingApplication.getInstance().getUserId() + "; im connect ");
					HSingApplication.getInstance().setLinkConnected(true);

					JSONObject arg = new JSONObject();
					String name = "";
					if (UserInfoManager.getInstance().getCurrentUser() != null) {
						name = UserInfoManager.getInstance().getCurrentUser().nick;
					}
					arg.put("name", name);
					IMInterface.setMyName(name);

					for (ConnectListener listener : connectListeners) {
						listener.onConnected(new ConnectEvent());
					}
				} else if (subtype == 0) {
					handleImClosed(json.getBoolean("isConnect"));
				} else {
					throw new RuntimeException("subtype is not defined");
				}
				// Chat listeners get the raw sub_type, 1 for open or 0 for close, after the
				// connect handling above has run.
				notifyChatStatus(subtype);

				break;
			case 2:
				if (json == null || !json.has("type")) {
					break;
				}
				// A missing sub_type counts as 0. Sub_type 0 or 2 marks the message online and any
				// other value marks it offline; for example, sub_type 1 gives isOnline false.
				int type = 0;
				if (json.has("sub_type")) {
					type = json.getInt("sub_type");
				}
				boolean isOnline = false;
				if (type == 0 || type == 2) {
					isOnline = true;
				}
				// The type picks the handling. 200 and 201 post an active or inactive state for
				// uid on EventBus under event 7005, and 101 to 103 and 98 become stored notices.
				// Anything else is treated as a chat message.
				final int imType = json.getInt("type");
				IMMessageManager manager = new IMMessageManager(HSingApplication.getInstance());
				switch (imType) {
				case 200:
					EventBus.EventMessage message = new EventBus.EventMessage(7005);
					message.active = true;
					message.uid = json.optInt("uid");
					EventBus.getInstance().post(message);
					break;
				case 201:
					EventBus.EventMessage inactiveMessage = new EventBus.EventMessage(7005);
					inactiveMessage.active = false;
					inactiveMessage.uid = json.optInt("uid");
					EventBus.getInstance().post(inactiveMessage);
					break;
				case 101:
				case 102:
				case 103:
				case 98:
					showNotice(json, isOnline);
					break;
				default:
					if (json != null) {
						Logger.d("IMEventDispatcher", "chat immessage " + json.toString());
					}
					// When parsing yields null, an empty IMMessage is still stored and delivered,
					// so listeners can receive a message with default fields.
					IMMessage msg = manager.parseMessage(json);
					if (msg == null) {
						msg = new IMMessage();
					}
					// Incoming messages get read 2 and status 2 before saving, while sendMessage
					// marks outgoing ones read 1.
					msg.read = 2;
					msg.status = 2;
					msg.isOnLine = isOnline;
					handleIncomingMessage(msg);
					break;
				}

				break;
			case 3:
				break;
			case 4:
				// Method 4 carries a JSON string under the key conntent. Only when that inner
				// object has type 202 is the string forwarded. A string that does not parse throws
				// JSONException and the event is dropped.
				if (json.has("conntent")) {
					String conntent = json.getString("conntent");
					JSONObject jsonMessage = new JSONObject(conntent);
					if (jsonMessage != null && jsonMessage.has("type")) {
						int privateType = jsonMessage.getInt("type");
						if (privateType == 202) {
							handleEmbeddedMessage(json);
						}
					}
				}
				break;
			// These call events are queued on the main looper with the method as what and the JSON
			// as obj. handleMessage then delivers them to call listeners on the main thread in the
			// order they were posted.
			case 300:
			case 302:
			case 303:
			case 304:
			case 305:
			case 306:
			case 307:
			case 308:
				Message.obtain(handler, method, json).sendToTarget();
				break;
			// Starts a video chat with the sender. If getUserInfo returns the user, the chat
			// starts here. UserLookupCallback starts it when a lookup reports a loaded user.
			case 301:
				UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(json.optInt("fromUid"),
						new UserLookupCallback(this, json), null, false, true);
				if (userInfo != null) {
					startVideoChat(json, userInfo);
				}
				break;
			default:
				throw new RuntimeException("xx");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Package-private so that UserLookupCallback can call it. A missing context key throws before
	 * the activity starts, and the caller handles the exception.
	 */
	void startVideoChat(JSONObject json, UserInfo userInfo) throws JSONException {
		Intent intent = new Intent(HSingApplication.getInstance(), VideoChatActivity.class);
		intent.putExtra("extra_user_info", userInfo);
		intent.putExtra("extra_context", json.getInt("context"));
		intent.putExtra("extra_type", 1);
		ActivityUtil.startActivity(HSingApplication.getInstance(), intent);
	}

	/**
	 * Saves the notice to the chat database before posting it to the session list, using the
	 * online flag computed in dispatchImEvent.
	 */
	private void showNotice(JSONObject json, boolean isOnline) {
		MessageItem item = MessageItem.parseNoticeItemFromJson(json);
		ChatDb.getInstance(HSingApplication.getInstance()).insertNotice(item);
		SessionManager.getInstance(HSingApplication.getInstance()).postSessionNotice(item.mType, item.mName, item.mUid, item.mTime,
				item.mBody, item.mNotifyBody, 0, isOnline);
	}

	/**
	 * Reads conntent from the outer event again and passes the whole string, not a parsed object,
	 * to text listeners.
	 */
	private void handleEmbeddedMessage(JSONObject json) {
		try {
			notifyText(json.getString("conntent"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void notifyChatStatus(int subtype) {
		for (ChatListener listener : chatListeners) {
			if (listener != null) {
				listener.onConnectStatus(subtype);
			}
		}
	}

	private void notifyText(String string) {
		for (TextListener listener : textListeners) {
			if (listener != null) {
				listener.onTextReceived(string);
			}
		}
	}

	/**
	 * Messages from a blacklisted oppositeId are dropped without saving or notifying. Type 55 is
	 * delivered to chat listeners but never saved.
	 */
	private void handleIncomingMessage(IMMessage msg) {
		if (!FansManager.getInstance().isBlack(msg.oppositeId)) {
			if (msg.type != 55) {
				IMMessageManager manager = new IMMessageManager(HSingApplication.getInstance());
				manager.saveMessage(msg);
			}
			notifyMessage(msg);
		}
	}

	/**
	 * Listeners run on the calling thread, which for incoming messages is the thread that called
	 * dispatchImEvent.
	 */
	public void notifyMessage(IMMessage msg) {
		for (ChatListener listener : chatListeners) {
			if (listener != null) {
				listener.onMessage(msg);
			}
		}
	}

	/**
	 * Builds an outgoing message from raw fields and sends it. toUid 0 creates the message with 7
	 * as the fourth argument, and any other toUid uses 6; for example, toUid 1234 gives 6. The
	 * sender's id goes into SentMsgId, read is set to 1, and extra, when given, is kept as text in
	 * info.
	 */
	public void sendMessage(int channelId, int toUid, int type, int subtype, String body, long time, String userName, JSONObject extra,
			String msgKey) {
		AccountManager2.reportEvent(HSingApplication.getInstance().getString(R.string.send));
		long sentDate = System.currentTimeMillis();
		IMMessageManager manager = new IMMessageManager(HSingApplication.getInstance());
		IMMessage msg = null;
		if (toUid != 0) {
			msg = manager
					.createMessage(toUid, type, HSingApplication.getInstance().getUserId(), 6, subtype, body, time, sentDate, userName);
		} else {
			msg = manager.createMessage(toUid, type, HSingApplication.getInstance().getUserId(), 7, subtype, body, time, sentDate,
					userName);
		}
		msg.SentMsgId = HSingApplication.getInstance().getUserId();
		msg.read = 1;
		if (extra != null) {
			msg.info = extra.toString();
		}
		sendIMMessage(msg, channelId, extra, msgKey);
	}

	/**
	 * Adds the speaker name to extra, creating extra when it is null, so the native send gets a
	 * JSON object with a name. Listeners are notified at the end of every branch, after any
	 * failure status is set, so a failed send reaches them with status 6.
	 */
	public void sendIMMessage(IMMessage msg, int channelId, JSONObject extra, String msgKey) {
		if (extra == null) {
			extra = new JSONObject();
		}
		try {
			extra.put("name", msg.speakerName);
		} catch (JSONException e) {
			Logger.i("IMEventDispatcher", "send im message , body jon package error" + msg.toString());
			e.printStackTrace();
		}
		if (HSingApplication.getInstance().isLinkConnected()) {
			// connected ,so save message
			IMMessageManager manager = new IMMessageManager(HSingApplication.getInstance());
			// The row is written before the native call so that its id can be stored against the
			// id the call returns.
			long dbId = manager.saveMessage(msg);
			msg._id = dbId;
			// Group sends go through speekInGroup with 35, and a return of -1 marks the saved row
			// as failed.
			if (msg.isGroupChat()) {
				Logger.e("IMEventDispatcher", "send group text");
				Logger.i("IMEventDispatcher", "---------robin----------" + msg.toString());
				int id = ChatGroupInterface.speekInGroup(msg.groupId, 35, msg.body, extra.toString());
				Logger.i("IMEventDispatcher", "group send " + msg.toString() + ", sentid=" + id);
				putGroupSentRowId(id, dbId);
				if (id == -1) {
					markSendFailed(msg, false);
				}
			} else {
				Logger.e("IMEventDispatcher", "send friend text");
				int channel;
				// Peer id 10000 is sent through AssistantInterface with the body only, without
				// extra or msgKey. Every other peer goes through IMInterface.talkto.
				if (msg.oppositeId == 10000) {
					channel = AssistantInterface.sendMessage(msg.body);
				} else {
					channel = IMInterface.talkto(msg.oppositeId, msg.type, msg.body, extra.toString(), msgKey);
				}

				Logger.i("IMEventDispatcher", "send " + msg.toString() + ", sentid=" + channel);
				putSentRowId(channel, msg._id);
				// check result
				if (channel <= 0) {
					// A channel of 0 or below counts as a failed send. The existing row is updated
					// to status 6 and a send-failure event ending in -100 is reported.
					markSendFailed(msg, false);
					AccountManager2.reportEvent(HSingApplication.getInstance().getString(R.string.send_fail) + "-100");
				}
			}
		} else {
			// While the link is down, nothing reaches the native layer. The message is inserted as
			// a new row that is already marked failed.
			Logger.i("IMEventDispatcher", "link broken, no send.");
			markSendFailed(msg, true);
			AccountManager2.reportEvent(HSingApplication.getInstance().getString(R.string.send_fail) + "-100");
		}
		notifyMessage(msg);

	}

	/**
	 * Sets status 6. With insert true a new row is saved, used when no row exists yet; otherwise
	 * updateMessageStatus writes the status to the existing row.
	 */
	private void markSendFailed(IMMessage chatMessage, boolean insert) {
		IMMessageManager manager = new IMMessageManager(HSingApplication.getInstance());
		chatMessage.status = 6;
		if (insert) {
			manager.saveMessage(chatMessage);
		} else {
			manager.updateMessageStatus(chatMessage._id, chatMessage.status);
		}
	}

	/**
	 * Sends a message that the caller has already saved, so no second row is written. Its row id
	 * waits for the send's result as in sendIMMessage. Nothing is sent while the link is down.
	 */
	public void sendMessage(IMMessage msg) {
		if (HSingApplication.getInstance().isLinkConnected()) {
			JSONObject extra = new JSONObject();
			try {
				extra.put("name", msg.speakerName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Unlike sendIMMessage, the returned channel is not checked here and no listener is
			// notified.
			putSentRowId(IMInterface.talkto(msg.oppositeId, msg.type, msg.body, extra.toString(), null), msg._id);
		}
	}

	/**
	 * Counts the send event only on success, then reports to every private listener with the row
	 * id and send status.
	 */
	public void notifyPrivateSent(boolean success, long dbId, int id) {
		if (success) {
			AccountManager2.countEvent("发出私信");
		}
		// The row keeps the result: status 3 sent, 6 failed.
		new IMMessageManager(HSingApplication.getInstance()).updateMessageStatus(dbId, success ? 3 : 6);
		if (privateListeners != null) {
			for (PrivateListener listener : privateListeners) {
				listener.onPrivateSent(success, dbId, id);
			}
		}
	}

	/**
	 * Each notifyCall method below calls every call listener on the caller's thread. When reached
	 * through handleMessage, that is the main thread.
	 */
	public void notifyChannelMessage(int channelId, String msg) {
		for (CallListener listener : callListeners) {
			if (listener != null) {
				listener.onChannelMessage(channelId, msg);
			}
		}
	}

	public void notifyCallPeer(int uid) {
		for (CallListener listener : callListeners) {
			if (listener != null) {
				listener.onCallPeer(uid);
			}
		}

	}

	public void notifyCallCharge(int channelId, int charge, int callTime, int freeTime, String ckey) {
		for (CallListener listener : callListeners) {
			if (listener != null) {
				listener.onCallCharge(channelId, charge, callTime, freeTime, ckey);
			}
		}
	}

	public void notifyCallAction(int actionUid) {
		for (CallListener listener : callListeners) {
			if (listener != null) {
				listener.onCallAction(actionUid);
			}
		}
	}

	public void notifyCallFailed(int uid, int retcode, String reason) {
		for (CallListener listener : callListeners) {
			if (listener != null) {
				listener.onCallFailed(uid, retcode, reason);
			}
		}

	}

	public void notifyCallFinished(int calltime, int channelId, int retcode, String reason, int money, String vid) {

		for (CallListener listener : callListeners) {
			if (listener != null) {
				listener.onCallFinished(calltime, channelId, retcode, reason, money, vid);
			}
		}

	}

	public void notifyCallRejected(int channelId, int retcode, String reason) {
		for (CallListener listener : callListeners) {
			if (listener != null) {
				listener.onCallRejected(channelId, retcode, reason);
			}
		}

	}

	/**
	 * Private, so a reset is only delivered through handleMessage for event 308.
	 */
	private void notifyCallReset() {
		for (CallListener listener : callListeners) {
			if (listener != null) {
				listener.onCallReset();
			}
		}
	}

	/**
	 * Runs on the main looper for the call events posted in dispatchImEvent. Missing keys read as
	 * 0 or an empty string through optInt and optString instead of throwing.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		JSONObject json = (JSONObject) msg.obj;
		switch (msg.what) {
		case 300:
			notifyChannelMessage(json.optInt("channelId"), json.optString("msg"));
			break;
		case 308:
			notifyCallReset();
			break;
		case 306:
			notifyCallFinished(json.optInt("calltime"), json.optInt("channelId"), json.optInt("retcode"), json.optString("reason"),
					json.optInt("money"), json.optString("vid"));
			break;
		// The charge event reads calltime and freetime in lower case into callTime and freeTime.
		case 303:
			notifyCallCharge(json.optInt("channelId"), json.optInt("charge"), json.optInt("calltime"), json.optInt("freetime"),
					json.optString("ckey"));
			break;
		case 302:
			notifyCallPeer(json.optInt("uid"));
			break;
		case 304:
			notifyCallAction(json.optInt("actionUid"));
			break;
		case 305:
			notifyCallFailed(json.optInt("uid"), json.optInt("retcode"), json.optString("reason"));
			break;
		case 307:
			// Event 307 takes the channel id from the key cid, not channelId.
			notifyCallRejected(json.optInt("cid"), json.optInt("retcode"), json.optString("reason"));
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well. This Handler is the
		// base class, so nothing more happens.
		return false;
	}

}
