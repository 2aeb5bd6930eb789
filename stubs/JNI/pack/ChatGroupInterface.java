/*
 * Stand-in for the native IM client's group chat (JNI.pack). The IM relay keeps no groups and
 * nothing in the app joins one, so a group send never starts.
 */
package JNI.pack;

public class ChatGroupInterface {

	/** Returns -1: the send did not start. */
	public static int speekInGroup(int groupId, int type, String body, String infoJson) {
		return -1;
	}
}
