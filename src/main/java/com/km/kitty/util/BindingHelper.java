package com.km.kitty.util;

import android.text.TextUtils;

import com.km.kitty.HSingApplication;

/**
 * The account binding: whether the signed-in account has a phone.
 */
public class BindingHelper {

	/**
	 * Tells the callback whether the account has a phone: it logged in with one (login type 1) or
	 * bound one (the bound phone AccountManager keeps).
	 */
	public static void query(BindingCallback callback) {
		callback.onBindingResult(HSingApplication.getInstance().state == 1
				|| !TextUtils.isEmpty(AccountManager.getInstance().getAccount()));
	}

	public interface BindingCallback {
		void onBindingResult(boolean success);
	}
}
