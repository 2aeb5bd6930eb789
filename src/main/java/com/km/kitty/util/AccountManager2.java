package com.km.kitty.util;

import com.km.kitty.HSingApplication;
import com.km.kitty.model.UserInfo;

/**
 * The signed-in account as the screens see it, and the app's analytics. Every report form
 * (events, values, log uploads, app foreground/background) goes one way: a line in the log, as
 * no analytics service is wired in.
 */
public class AccountManager2 {

	private static final String TAG = "AccountManager2";

	private static AccountManager2 instance;

	/** 0: the wallet is the app's own WalletActivity; otherwise the web wallet. */
	public int walletType;

	public static synchronized AccountManager2 getInstance() {
		if (instance == null) {
			instance = new AccountManager2();
		}
		return instance;
	}

	/**
	 * The current user.
	 */
	public static UserInfo getAccount() {
		return UserInfoManager.getInstance().getCurrentUser();
	}

	/**
	 * Refreshes the account's data (the follow, fan, friend and black lists) after a login and when
	 * the app comes to the foreground.
	 */
	public static void syncData(int type, int flag) {
		for (int list = 1; list <= 4; list++) {
			FansManager.getInstance().fetchList(list);
		}
	}

	public static void reportEvent(String event) {
		report(event, null);
	}

	public static void reportEvent(String event, String value) {
		report(event, value);
	}

	public static void report(String event) {
		report(event, null);
	}

	public static void logEvent(String event, String value) {
		report(event, value);
	}

	public static void countEvent(String event) {
		report(event, null);
	}

	public static void reportEventValue(String event, String value) {
		report(event, value);
	}

	public static void reportEventRes(int event) {
		report(HSingApplication.getInstance().getString(event), null);
	}

	public static void reportLogin(int subType, int state) {
		report("login", subType + "," + state);
	}

	public static void onAppForeground() {
		report("app_foreground", null);
	}

	/** pendingTag: the "out" tag of the screen the app left from. */
	public static void onAppBackground(String pendingTag) {
		report(pendingTag, null);
	}

	public static void uploadLog(String tag, String text) {
		report(tag, text);
	}

	private static void report(String event, String value) {
		Logger.i(TAG, value == null ? event : event + ": " + value);
	}
}
