/*
 * Receives call events. IMEventDispatcher.handleMessage calls these on the main thread for events
 * 300 and 302 to 308.
 */
package com.km.kitty.dispatch;

public interface CallListener {
	void onChannelMessage(int channel, String msg);

	void onCallFinished(int calltime, int channelId, int retcode, String reason, int money, String vid);

	void onCallReset();

	void onCallAction(int actionUid);

	void onCallFailed(int uid, int retcode, String reason);

	void onCallRejected(int channelId, int retcode, String reason);

	void onCallPeer(int uid);

	void onCallCharge(int channelId, int charge, int callTime, int freeTime, String ckey);

}
