package com.km.kitty.util;

import android.content.Context;
import android.text.TextUtils;

import com.km.kitty.R;
import com.km.kitty.views.ToastUtil;

/**
 * Shows an error the API returned in response_status.
 */
public class ErrorHandler {
	private static final String TAG = "ErrorHandler";

	/** The token is no longer valid: the user must log in again. */
	public static final int TOKEN_INVALID = 10001;

	/**
	 * Toasts the error: the app's own text for the coin (10004) and balance (10022) codes, the
	 * server's text otherwise. An invalid token also logs the user out.
	 */
	public static void handle(Context context, int code, String error) {
		Logger.i(TAG, "error " + code + ": " + error);
		switch (code) {
			case 10004:
				ToastUtil.show(context, R.string.error_10004);
				break;
			case 10022:
				ToastUtil.show(context, R.string.error_10022);
				break;
			default:
				ToastUtil.show(context, TextUtils.isEmpty(error) ? context.getString(R.string.network_broken) : error);
				break;
		}
		if (code == TOKEN_INVALID) {
			SessionManager.logout();
		}
	}
}
