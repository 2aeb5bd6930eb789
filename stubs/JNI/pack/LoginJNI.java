/*
 * Stand-in for the native IM client's login calls (JNI.pack): log in to the IM relay with the uid
 * and token that the API's user.login gave; results reach LoginDispatcher and IMEventDispatcher.
 */
package JNI.pack;

public class LoginJNI {

	public static void login(int uid, String token) {
		ProtoInterface.getInstance().login(uid, token);
	}

	public static void logout() {
		ProtoInterface.getInstance().logout();
	}

	/** Connects again with the same uid and token if the session's link is down. */
	public static void reconnectIM() {
		ProtoInterface.getInstance().reconnect();
	}
}
