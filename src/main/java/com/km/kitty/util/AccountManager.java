package com.km.kitty.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.km.kitty.HSingApplication;

/**
 * The app's settings, one SharedPreferences file (ChatSettings is another name of it). Keys the
 * callers read and write themselves: first_install, cache_gift_list, save_hot_data,
 * save_new_data, key_last_day, key_focused_uid, key_liked_sid and the *_uid_list_json lists.
 * The keys kept here: the uid and token of each account name, the bound phone, the trace banners
 * hidden per uid, the new-message-notify switch and the one-time blacked tip.
 */
public class AccountManager {

	private static final String PREFS = "kitty_settings";
	private static final String KEY_UID = "uid_";
	private static final String KEY_TOKEN = "token_";
	private static final String KEY_ACCOUNT = "key_account";
	private static final String KEY_HIDDEN = "key_hidden_uid";
	private static final String KEY_NOTIFY = "key_new_msg_notify";
	private static final String KEY_BLACKED_TIP = "key_blacked_tip";

	private static AccountManager instance;

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return HSingApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public long getLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	/**
	 * The uid stored at login for the account name; 0 when none.
	 */
	public int getUserId(String accountName) {
		return prefs().getInt(KEY_UID + accountName, 0);
	}

	public void setUserId(String accountName, int uid) {
		prefs().edit().putInt(KEY_UID + accountName, uid).apply();
	}

	/**
	 * The token stored at login for the account name; null when none.
	 */
	public String getToken(String accountName) {
		return prefs().getString(KEY_TOKEN + accountName, null);
	}

	public void setToken(String accountName, String token) {
		prefs().edit().putString(KEY_TOKEN + accountName, token).apply();
	}

	/**
	 * The bound phone, "+<country code>-<phone>".
	 */
	public void saveAccount(String account) {
		putString(KEY_ACCOUNT, account);
	}

	/**
	 * The bound phone, or null.
	 */
	public String getAccount() {
		return getString(KEY_ACCOUNT, null);
	}

	/**
	 * True once the "follow this user" banner was dismissed in the chat with uid.
	 */
	public boolean isHidden(int uid) {
		return getString(KEY_HIDDEN, "").contains(" " + uid + " ");
	}

	/**
	 * Stores the uid padded with spaces, " 5  7 ", so " 12 " can't match inside " 123 ".
	 */
	public void hide(int uid) {
		if (!isHidden(uid)) {
			putString(KEY_HIDDEN, getString(KEY_HIDDEN, "") + " " + uid + " ");
		}
	}

	/**
	 * After an unfollow the banner for uid shows again.
	 */
	public void onUnfollow(int uid) {
		putString(KEY_HIDDEN, getString(KEY_HIDDEN, "").replace(" " + uid + " ", ""));
	}

	public boolean isNewMsgNotifyEnabled() {
		return getBoolean(KEY_NOTIFY, true);
	}

	public void setNewMsgNotifyEnabled(boolean enabled) {
		putBoolean(KEY_NOTIFY, enabled);
	}

	/**
	 * True until setBlackedTip(false): the tip shows once.
	 */
	public boolean shouldShowBlackedTip() {
		return getBoolean(KEY_BLACKED_TIP, true);
	}

	public void setBlackedTip(boolean show) {
		putBoolean(KEY_BLACKED_TIP, show);
	}
}
