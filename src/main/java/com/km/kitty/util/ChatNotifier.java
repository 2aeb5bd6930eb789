package com.km.kitty.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.db.SessionDao;
import com.km.kitty.model.IMMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * Notifications for messages that arrive while the app is in the background. They are shown under
 * SESSION_LIST_TAG and cleared when the session list is seen.
 */
public class ChatNotifier {

	public static final String SESSION_LIST_TAG = "session_list";
	private static final String TAG = "ChatNotifier";
	private static final String CHANNEL = "messages";
	// ids shown under SESSION_LIST_TAG
	private static final Set<Integer> shown = new HashSet<>();

	/**
	 * Shows the message under id kind, replacing the last one of that kind. Nothing is shown when
	 * the user has turned new-message notices off. A tap on a chat message opens the chat with its
	 * sender; a tap on a notice (fans 98, hi 99, gifts 101, notices 102, visitors 103) opens the
	 * main screen with the session list.
	 */
	public static void showNotification(IMMessage msg, int kind) {
		if (!AccountManager.getInstance().isNewMsgNotifyEnabled()) {
			return;
		}
		Context context = HSingApplication.getInstance();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		if (msg.type >= 98 && msg.type <= 103) {
			intent.setClassName(context, "com.km.kitty.ui.activity.main.MainActivity");
		} else {
			intent.setClassName(context, "com.km.kitty.activity.PrivateChatActivity");
			intent.putExtra("extra_opposite_uid", msg.oppositeId);
			intent.putExtra("extra_opposite_nick", msg.speakerName);
			intent.putExtra("extra_session_id", SessionDao.getInstance(context).getSessionId(msg.oppositeId, false));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent tap = PendingIntent.getActivity(context, kind, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.channel_messages),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_logo_72).setContentTitle(msg.speakerName)
				.setContentText(msg.notifyBody != null ? msg.notifyBody : msg.body).setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setContentIntent(tap);
		Logger.i(TAG, "notify " + msg.oppositeId + " kind " + kind);
		manager.notify(SESSION_LIST_TAG, kind, builder.build());
		synchronized (shown) {
			shown.add(kind);
		}
	}

	/**
	 * Called after a notice with false: the messages are not on screen, so the notices stay. With
	 * true they are cleared as by markVisible.
	 */
	public static void refresh(boolean visible) {
		if (visible) {
			markVisible(SESSION_LIST_TAG);
		}
	}

	/**
	 * The screen of tag is on view: the notices shown under that tag are cleared.
	 */
	public static void markVisible(String tag) {
		if (!SESSION_LIST_TAG.equals(tag)) {
			return;
		}
		NotificationManager manager = (NotificationManager) HSingApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		synchronized (shown) {
			for (int id : shown) {
				manager.cancel(tag, id);
			}
			shown.clear();
		}
	}
}
