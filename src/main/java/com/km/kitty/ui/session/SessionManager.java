/*
 * Process-wide hub that reads and changes stored sessions and messages and reports the results to
 * registered screens. The public load and post methods only send numbered messages to a Handler
 * bound to the main looper; handleMessage then does the database work and calls every listener on
 * the main thread. postSessionNotice stores an incoming session, triggers reloads and may raise a
 * system notification, either at once or through a delayed task. markSessionsRead runs a
 * background task that posts code 11 back to the handler when it finishes.
 */
package com.km.kitty.ui.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.km.kitty.HSingApplication;
import com.km.kitty.db.ChatDb;
import com.km.kitty.db.SessionDao;
import com.km.kitty.task.TaskExecutor;
import com.km.kitty.model.IMMessage;
import com.km.kitty.model.MessageItem;
import com.km.kitty.model.SessionItem;
import JNI.pack.ProtoInterface;
import com.km.kitty.util.ChatNotifier;
import com.km.kitty.util.FansManager;
import com.km.kitty.util.TextFormatter;

import java.util.ArrayList;

public class SessionManager implements Handler.Callback {

    /**
     * The list is created by the first addListener and set back to null when the last listener is
     * removed, which is why every dispatch in handleMessage checks for null.
     */
    private ArrayList<SessionListener> listeners;
    private static SessionManager instance;

    /**
     * This is the context given to the first getInstance call; contexts passed to later calls are
     * ignored.
     */
    Context context;
    /**
     * Because this handler is bound to the main looper, database work and listener callbacks in
     * handleMessage run on the UI thread, even when a message is sent from a background thread
     * such as SessionSyncTask.
     */
    Handler handler;
    /**
     * This flag lets only one DelayedNoticeTask be pending: notifyIncomingMessage clears it when
     * scheduling, and the task sets it back when it runs.
     */
    boolean canScheduleNotice = true;

    private SessionManager(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Lazily creates the single instance, checking again under the class lock so that two threads
     * racing here build only one.
     */
    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Listeners already present, as judged by equals, are not added again, so each one is called
     * once per event.
     */
    public void addListener(SessionListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * An emptied list is replaced by null, so later events are not dispatched until a listener is
     * added again.
     */
    public void removeListener(SessionListener listener) {
        listeners.remove(listener);
        if (listeners.size() == 0) {
            listeners.clear();
            listeners = null;
        }
    }

    /**
     * Asynchronous: the sessions are read when code 101 is handled, and they arrive through
     * onSessionsLoaded.
     */
    public void loadSessions() {
        handler.sendEmptyMessage(101);
    }

    /**
     * Despite the method name, the ids go to a background SessionSyncTask, which loads user info
     * for them and then posts code 11, and that produces onSessionsMarkedRead.
     */
    public void markSessionsRead(ArrayList<Integer> sessionIds) {
        TaskExecutor.getInstance().execute(new SessionSyncTask(this, sessionIds));
    }

    /**
     * The offset travels in arg1 and is passed unchanged to the chat database query, together with
     * a page size argument of 20.
     */
    public void loadMessages(int offset) {
        Message.obtain(handler, 102, offset, 0).sendToTarget();
    }

    public void loadGiftMessages(int offset) {
        Message.obtain(handler, 103, offset, 0).sendToTarget();
    }

    public void loadNoticeMessages(int offset) {
        Message.obtain(handler, 104, offset, 0).sendToTarget();
    }

    /**
     * Code 105 reads the system sessions and delivers them through onAllSessionsLoaded.
     */
    public void loadAllSessions() {
        handler.sendEmptyMessage(105);
    }

    /**
     * Code 106 queries with type 98, the same type for which postSessionNotice registers a fan.
     */
    public void loadFansMessages(int offset) {
        Message.obtain(handler, 106, offset, 0).sendToTarget();
    }

    /**
     * Action 0 posts code 201, which deletes the session and, for type 99, all system sessions as
     * well. Any other action posts code 205, which deletes by id, removes type-0 sessions and then
     * reports onSessionAdded.
     */
    public void postSessionChange(int action, SessionItem session) {
        if (action == 0) {
            Message.obtain(handler, 201, session).sendToTarget();
        } else {
            Message.obtain(handler, 205, session).sendToTarget();
        }
    }

    /**
     * These four posts all delete the message from the chat database when handled. They differ in
     * the listener callback that follows, and code 206 also updates the session from the message.
     */
    public void postMessageDelete(MessageItem message) {
        Message.obtain(handler, 202, message).sendToTarget();
    }

    public void postMessageUpdate(MessageItem message) {
        Message.obtain(handler, 203, message).sendToTarget();
    }

    public void postMessageRemove(MessageItem message) {
        Message.obtain(handler, 204, message).sendToTarget();
    }

    public void postMessageMove(MessageItem message) {
        Message.obtain(handler, 206, message).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        MessageItem messageItem;

        switch (msg.what) {
            // A newly stored session is announced again as a type-99 session whose body is
            // prefixed with the sender's name; for example, name "Ann" and body "hi" give "Ann:
            // hi". The nested call uses speaker 0 and online true, and it posts another 8 only if
            // that session is also newly stored.
            case 8:
                // add session
                SessionItem addedSession = (SessionItem) msg.obj;
                postSessionNotice(99, addedSession.mName, addedSession.mUid,
                        addedSession.mTime, addedSession.mName + ": " + addedSession.mBody,
                        addedSession.mName + ": " + addedSession.mBody,
                        0, true);
                break;
            // Code 11 is sent by SessionSyncTask after user info for the marked sessions has been
            // loaded.
            case 11:
                if (listeners != null) {
                    for (SessionListener listener : listeners) {
                        listener.onSessionsMarkedRead();
                    }
                }
                break;
            case 101:
                // load the recent sessions
                ArrayList<SessionItem> sessions = SessionDao.getInstance(context).getSessions();
                // All listeners receive the same list instance returned by the DAO.
                if (listeners != null) {
                    for (SessionListener listener : listeners) {
                        listener.onSessionsLoaded(sessions);
                    }
                }
                break;
            case 102:
                // load a page of messages
                ArrayList<MessageItem> messages = new ArrayList<MessageItem>();

                // The query type differs from the handler code: 102 reads type 103, 103 reads 101,
                // 104 reads 102 and 106 reads 98. Each result is copied into a fresh list that all
                // listeners share.
                messages.addAll(ChatDb.getInstance(context).getMessages(103, msg.arg1, 20));

                if (listeners != null) {
                    for (SessionListener listener : listeners) {
                        listener.onMessagesLoaded(messages);
                    }
                }
                break;
            case 103:
                // load a page of gift messages
                ArrayList<MessageItem> giftMessages = new ArrayList<MessageItem>();

                giftMessages.addAll(ChatDb.getInstance(context).getMessages(101, msg.arg1, 20));

                if (listeners != null) {
                    for (SessionListener listener : listeners) {
                        listener.onGiftMessagesLoaded(giftMessages);
                    }
                }
                break;
            case 104:
                // load a page of notice messages
                ArrayList<MessageItem> noticeMessages = new ArrayList<MessageItem>();

                noticeMessages.addAll(ChatDb.getInstance(context).getMessages(102, msg.arg1, 20));

                if (listeners != null) {
                    for (SessionListener listener : listeners) {
                        listener.onNoticeMessagesLoaded(noticeMessages);
                    }
                }
                break;
            case 105:
                // load the system sessions
                ArrayList<SessionItem> systemSessions = new ArrayList<>();
                systemSessions.addAll(SessionDao.getInstance(context).getSystemSessions());
                if (listeners != null) {
                    for (SessionListener listener : listeners) {
                        listener.onAllSessionsLoaded(systemSessions);
                    }
                }
                break;
            case 106:
                ArrayList<MessageItem> fansMessages = new ArrayList<>();
                fansMessages.addAll(ChatDb.getInstance(context).getMessages(98, msg.arg1, 20));
                if (listeners != null) {
                    for (SessionListener listener : listeners) {
                        listener.onFansMessagesLoaded(fansMessages);
                    }
                }
                break;
            case 201:
                // the following session should be removed:
                // 1) only one session need to be removed
                // 2) all system sessions should be removed
                SessionItem session = (SessionItem) msg.obj;
                // For example, deleting a type-99 session with id 7 deletes row 7 first, then
                // every session that getSystemSessions still returns.
                SessionDao sessionDao = SessionDao.getInstance(context);
                sessionDao.deleteSession(session.mId);
                if (session.mType == 99) {
                    ArrayList<SessionItem> items = sessionDao.getSystemSessions();
                    for (int i = 0; i < items.size(); i++) {
                        sessionDao.deleteSession(items.get(i).mId);
                    }
                }
                // Listeners are told only after all the deletes are done, and they receive the
                // original item.
                if (listeners != null) {
                    for (SessionListener listener : listeners) {
                        listener.onSessionDeleted(session);
                    }
                }
                break;
            case 202:
                messageItem = (MessageItem) msg.obj;
                ChatDb.getInstance(context).deleteMessage(messageItem);
                if (listeners != null) {
                    for (SessionListener listener : listeners) {
                        listener.onMessageDeleted(messageItem);
                    }
                }
                break;
            case 203:
                messageItem = (MessageItem) msg.obj;
                // The update path deletes the stored message too; only the callback differs from
                // code 202.
                ChatDb.getInstance(context).deleteMessage(messageItem);
                if (listeners != null) {
                    for (SessionListener listener : listeners) {
                        listener.onMessageUpdated(messageItem);
                    }
                }
                break;
            case 204:
                messageItem = (MessageItem) msg.obj;
                ChatDb.getInstance(context).deleteMessage(messageItem);
                if (listeners != null) {
                    for (SessionListener listener : listeners) {
                        listener.onMessageRemoved(messageItem);
                    }
                }
                break;
            case 205:
                SessionItem sessionItem = (SessionItem) msg.obj;
                // The session is deleted by id and every type-0 session is removed before
                // onSessionAdded receives this same item.
                SessionDao.getInstance(context).deleteSession(sessionItem.mId);
                SessionDao.getInstance(context).removeByType(0);
                if (listeners != null) {
                    for (SessionListener listener : listeners) {
                        listener.onSessionAdded(sessionItem);
                    }
                }
                break;
            case 206:
                MessageItem item = (MessageItem) msg.obj;
                // The message row is deleted first, and then SessionDao updates the session from
                // that same item.
                ChatDb.getInstance(context).deleteMessage(item);
                SessionDao.getInstance(context).updateFromMessage(item);
                if (listeners != null) {
                    for (SessionListener listener : listeners) {
                        listener.onMessageMoved(item);
                    }
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    /**
     * Stores a session built from the arguments and posts code 8 only when addSession reports it
     * as newly stored. The session list is reloaded whether or not the store succeeded; type 98
     * also registers the uid as a fan, and type 99 also reloads the system sessions. A
     * notification is considered unless the speaker is the current user; the call from code 8
     * passes speaker 0, so it is considered whenever the current user's id is not 0.
     */
    public void postSessionNotice(int type, String name, int uid, long time, String body, String notifyBody, int speakerUid, boolean isOnline) {
        SessionItem session = new SessionItem();
        session.mType = type;
        session.mName = name;
        session.mUid = uid;
        session.mTime = time;
        session.mBody = body;
        session.mSpeakUid = speakerUid;
        if (SessionDao.getInstance(context).addSession(session)) {
            // send the message for the added session
            handler.sendMessage(Message.obtain(handler, 8, session));
        }

        loadSessions();
        switch (type) {
            case 98:
                FansManager.getInstance().addFan(uid);
                break;
            case 99:
                loadAllSessions();
                break;
            default:
                break;
        }

        if (speakerUid != HSingApplication.getInstance().getUserId()) {
            IMMessage msg = new IMMessage();
            msg.body = body;
            // The notification text is built with TextFormatter from notifyBody, while body keeps
            // the raw text.
            msg.notifyBody = TextFormatter.format(HSingApplication.getInstance(), notifyBody, 18).toString();
            msg.groupId = 0;
            msg.oppositeId = uid;
            msg.type = type;
            msg.speakerName = name;
            msg.isOnLine = isOnline;
            notifyIncomingMessage(msg);
        }
    }

    /**
     * Nothing is shown unless the user is logged in and the app is not in the foreground. An
     * online message is shown and refreshed at once. For an offline message, only the first one
     * while the gate is open schedules a task for 3000 ms later; for example, three offline
     * messages one second apart give a single notification about three seconds after the first,
     * and it shows the latest stored session.
     */
    private void notifyIncomingMessage(IMMessage message) {
        // check whether the message prompt should be sent or not
        if (ProtoInterface.getInstance().isLoggedIn() && !HSingApplication.getInstance().isInForeground()) {
            if (message.isOnLine) {
                ChatNotifier.showNotification(message, 2);
                ChatNotifier.refresh(false);
            } else {
                //schedule a delayed task while the user is offline
                Handler mainlooperHandler = new Handler(Looper.getMainLooper());
                if (canScheduleNotice) {
                    canScheduleNotice = false;
                    mainlooperHandler.postDelayed(new DelayedNoticeTask(this), 3 * 1000);
                }
            }
        }
    }

    /**
     * Every callback is made from handleMessage on the main thread. onSessionAdded comes from code
     * 205, which is posted by postSessionChange with a non-zero action, not by postSessionNotice.
     */
    public interface SessionListener {
        // session loaded callback
        public void onSessionsLoaded(ArrayList<SessionItem> sessions);
        // sessions is marked read
        public void onSessionsMarkedRead();
        // session deleted callback
        public void onSessionDeleted(SessionItem session);
        // session added callback
        public void onSessionAdded(SessionItem session);
        // chat messages loaded
        public void onMessagesLoaded(ArrayList<MessageItem> messages);
        // fans messages loaded
        public void onFansMessagesLoaded(ArrayList<MessageItem> messages);
        // notice messages loaded
        public void onNoticeMessagesLoaded(ArrayList<MessageItem> messages);
        // message delete callback
        public void onMessageDeleted(MessageItem messageItem);
        // message update callback
        public void onMessageUpdated(MessageItem messageItem);
        // message remove callback
        public void onMessageRemoved(MessageItem messageItem);
        // load all sessions
        public void onAllSessionsLoaded(ArrayList<SessionItem> sessionItems);
        // message moved
        public void onMessageMoved(MessageItem message);
        // gift messages loaded
        public void onGiftMessagesLoaded(ArrayList<MessageItem> messages);
    }
}
