/*
 * Stand-in for the native IM client's message and video-call calls (JNI.pack): each one is a line
 * to the IM relay over ProtoInterface's link. Results come back as events (ack, method 2, 301-307).
 */
package JNI.pack;

public class IMInterface {

	/** Sends a message; returns the send's seq (acknowledged later), or 0 when the link is down. */
	public static int talkto(int toUid, int type, String body, String infoJson, String key) {
		return ProtoInterface.getInstance().send("talk", "to", toUid, "type", type, "body", body, "info", infoJson, "key", key);
	}

	/** The name the relay puts on this user's messages. */
	public static void setMyName(String nick) {
		ProtoInterface.getInstance().send("name", "name", nick);
	}

	/** Rings the user (301 there); returns the request id that accept, reject and cancel name. */
	public static int requestVideocall(int uid, String myBigHeadImg) {
		return ProtoInterface.getInstance().send("call", "to", uid, "img", myBigHeadImg);
	}

	/** Answers the invite of uid (303 to both users). */
	public static void acceptVideocall(int uid, String headImg, int context) {
		ProtoInterface.getInstance().send("accept", "to", uid, "context", context);
	}

	/** Refuses the invite of uid (304 to the caller). */
	public static void rejectVideocall(int uid, String headImg, int context) {
		ProtoInterface.getInstance().send("reject", "to", uid, "context", context);
	}

	/** The caller withdraws its invite before an answer (302 to the callee). */
	public static void cancelVideocall(int uid, int requestId) {
		ProtoInterface.getInstance().send("cancel", "to", uid, "context", requestId);
	}

	/**
	 * Ends a connected call (306 to both users), or with channel 0 a ringing one (302 or 304 to the
	 * other user, 308 back).
	 */
	public static void quitVideocall(int channelId) {
		ProtoInterface.getInstance().send("quit", "channelId", channelId);
	}

	/** The media channel is joined: the call's time counts from now. */
	public static void videoChannelEstablish() {
		ProtoInterface.getInstance().send("established");
	}
}
