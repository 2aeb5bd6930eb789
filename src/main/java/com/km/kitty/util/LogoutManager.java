package com.km.kitty.util;

import android.content.Intent;

import com.km.kitty.HSingApplication;

/**
 * Ends the session on this device, after a logout or a kick (another login of the account).
 */
public class LogoutManager {

	private static final String LOGIN_SCREEN = "com.km.kitty.activity.AccountLoginActivity";

	/**
	 * Forgets the account's uid and token, clears the follow lists, stops the services, closes every
	 * screen and opens the login screen.
	 */
	public static void clear() {
		HSingApplication app = HSingApplication.getInstance();
		Logger.w("LogoutManager", "clear " + app.accountName);
		ChatSettings.getInstance().setUserId(app.accountName, 0);
		ChatSettings.getInstance().setToken(app.accountName, null);
		app.setUserId(0);
		app.setToken(null);
		FansManager.getInstance().clearAll();
		app.stopServices();
		app.unbindHSingService();
		ActivityUtil.finishAllActivities();
		ActivityUtil.startActivityByName(app, LOGIN_SCREEN, new Intent());
	}
}
