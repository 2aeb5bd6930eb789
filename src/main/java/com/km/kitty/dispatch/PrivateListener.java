package com.km.kitty.dispatch;

/**
 * The result of a private message send: its database row id and the IM send status (5: the other
 * user has the sender on its black list).
 */
public interface PrivateListener {
	void onPrivateSent(boolean success, long dbId, int status);
}
