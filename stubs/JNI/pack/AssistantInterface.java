/*
 * Stand-in for the native IM client's service-account channel (JNI.pack): a text message to the
 * assistant account, uid 10000, through the IM relay.
 */
package JNI.pack;

public class AssistantInterface {

	/** Returns the send's seq, or 0 when the link is down. */
	public static int sendMessage(String body) {
		return IMInterface.talkto(10000, 35, body, null, null);
	}
}
