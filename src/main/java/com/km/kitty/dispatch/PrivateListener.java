package com.km.kitty.dispatch;

/**
 * The result of a private message send: its database row id and the IM send id.
 */
public interface PrivateListener {
	void onPrivateSent(boolean success, long dbId, int sendId);
}
