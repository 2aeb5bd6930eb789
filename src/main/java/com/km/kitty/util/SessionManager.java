package com.km.kitty.util;

import JNI.pack.LoginJNI;

import android.content.Context;

import com.km.kitty.HSingApplication;
import com.km.kitty.dispatch.LoginDispatcher;
import com.km.kitty.dispatch.LoginListener;
import com.loopj.android.http.RequestParams;

/**
 * Starts and ends the user's session: the API login (user.login), then the IM login, whose result
 * reaches the listener through LoginDispatcher (sub_type 1 logged in, 0 failed).
 */
public class SessionManager {

	private static final String TAG = "SessionManager";
	private static boolean profileComplete = true;

	/**
	 * Logs in with type 1 (account "+cc-phone", secret the SHA-1 hex of the password) or 3 (the
	 * picked sign-in). The listener stays registered with LoginDispatcher; its owner removes it.
	 */
	public static void start(Context context, LoginListener listener, int type, String account, String secret) {
		LoginDispatcher.getInstance().addListener(listener);
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("password", secret);
		params.put("type", type);
		Logger.i(TAG, "login " + account + " type " + type);
		if (!HttpClient.request(AppConfig.apiBaseUrl, "user", "login", HttpClient.HttpMethod.POST, params,
				new SessionLoginCallback(account, type), 0, null)) {
			LoginDispatcher.getInstance().notifyLogin(0, -1);
		}
	}

	/**
	 * The API accepted the login: uid and token are kept for the account, the follow, fan, friend
	 * and black lists are loaded (cached, then from the server), then the IM login starts.
	 */
	static void onLoggedIn(String account, int type, int uid, String token, boolean complete) {
		HSingApplication app = HSingApplication.getInstance();
		app.accountName = account;
		app.loginName = account;
		app.state = type;
		// "+cc" of "+cc-phone", or the whole value of another sign-in
		app.region = account.indexOf('-') > 0 ? account.substring(0, account.indexOf('-')) : account;
		app.setUserId(uid);
		app.setToken(token);
		ChatSettings.getInstance().setUserId(account, uid);
		ChatSettings.getInstance().setToken(account, token);
		profileComplete = complete;
		FansManager.getInstance().loadFromCache();
		AccountManager2.syncData(1, 0);
		LoginJNI.login(uid, token);
	}

	/**
	 * False after a login whose account has no profile yet (new account: the brief-info screen
	 * comes before the main screen).
	 */
	public static boolean isProfileComplete() {
		return profileComplete;
	}

	/**
	 * Ends the IM session, then LogoutManager forgets the account and opens the login screen.
	 */
	public static void logout() {
		Logger.i(TAG, "logout");
		LoginJNI.logout();
		LogoutManager.clear();
	}
}
