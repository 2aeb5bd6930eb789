package com.km.kitty.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.crypto.CryptoUtils;
import com.km.kitty.dialog.DialogHelper.DialogClickListener;
import com.km.kitty.dispatch.LoginDispatcher;
import com.km.kitty.dispatch.LoginListener;
import com.km.kitty.ui.activity.main.MainActivity;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.HttpClient;
import com.km.kitty.util.Logger;
import com.km.kitty.util.ResponseParser;
import com.km.kitty.util.SessionManager;
import com.km.kitty.views.ConfirmDialog;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.ToastUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A screen whose job ends in a login (log in, sign up, reset the password): it logs in through
 * SessionManager as its LoginListener, then opens the profile form for an account that has no
 * profile yet, else the main screen. Also the small pieces the account screens share.
 */
public abstract class LoginFlowActivity extends BasicActivity implements LoginListener {
	private static final String TAG = "LoginFlowActivity";

	/**
	 * Logs in with type 1 ("+cc-phone" and the password hash) or 3 (a third-party account).
	 */
	protected void login(int type, String account, String secret) {
		LoadingDialog.show(this, R.string.account_logging_in);
		SessionManager.start(this, this, type, account, secret);
	}

	/**
	 * The login result, which may come on the IM thread: sub type 1 logged in, 0 failed.
	 */
	@Override
	public void onLoginResult(final int subType, final int state) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing() || subType > 1) {
					return;
				}
				LoadingDialog.dismiss();
				if (subType == 1) {
					openNextScreen();
				} else {
					ToastUtil.show(LoginFlowActivity.this, getString(R.string.login_fail) + state);
				}
			}
		});
	}

	/**
	 * After the login: the profile form for a new account, else the main screen.
	 */
	protected void openNextScreen() {
		startActivity(new Intent(this, SessionManager.isProfileComplete() ? MainActivity.class : SetBriefInfoActivity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		LoginDispatcher.getInstance().removeListener(this);
		super.onDestroy();
	}

	/**
	 * The password as the server takes it: the SHA-1 hex of its trimmed, URL-encoded text.
	 */
	public static String hashPassword(String password) {
		try {
			return CryptoUtils.digest(URLEncoder.encode(password.trim(), "UTF-8"), "SHA-1");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sends user.&lt;action&gt; behind a loading dialog; without a network only the network tip shows.
	 */
	public static void request(Context context, int loadingId, String action, RequestParams params, HttpClient.HttpCallback callback) {
		LoadingDialog.show(context, loadingId, false);
		if (!HttpClient.request(AppConfig.apiBaseUrl, "user", action, HttpClient.HttpMethod.POST, params, callback, 0, null)) {
			LoadingDialog.dismiss();
			ToastUtil.show(context, R.string.net_is_invalid_tip);
		}
	}

	/**
	 * Null for a successful reply, else the text to show: the server's error, or the network tip.
	 */
	public static String failure(Context context, int status, String body) {
		if (status == 200) {
			try {
				JSONObject json = new JSONObject(body);
				return ResponseParser.isSuccess(json) ? null : ResponseParser.getErrorMessage(json);
			} catch (JSONException e) {
				Logger.e(TAG, "reply " + body);
			}
		}
		return context.getString(R.string.net_is_invalid_tip);
	}

	/**
	 * A two-button dialog; a null listener makes its button just close the dialog.
	 */
	static ConfirmDialog prompt(Context context, int messageId, DialogClickListener ok, DialogClickListener cancel) {
		ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.setMessage(messageId);
		dialog.setPositiveButton(context.getString(R.string.ok), ok);
		dialog.setNegativeButton(context.getString(R.string.cancel), cancel);
		return dialog;
	}

	/**
	 * Shows the country picked in SelectCountryActivity (request 17) and returns its code ("+cc").
	 */
	static String showCountry(Intent data, TextView countryView) {
		Bundle country = data.getBundleExtra("action_get_country_bundle");
		String code = country.getString("action_get_country_code");
		countryView.setText(country.getString("action_get_country_name") + " " + code);
		return code;
	}
}
