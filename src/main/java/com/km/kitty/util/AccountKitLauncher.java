/*
 * Starts an Account Kit phone login and turns its result into a LoginCallback call. startLogin
 * launches AccountKitActivity with request code 99. The host Activity must pass its
 * onActivityResult arguments to handleLoginResult, which reacts only to that code. On success with
 * a token, the callback and token go to AccountInfoCallback, which runs once the current account
 * is fetched.
 */
package com.km.kitty.util;

import android.app.Activity;
import android.content.Intent;

import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;

public class AccountKitLauncher {


	public static void startLogin(Activity activity) {
		final Intent intent = new Intent(activity, AccountKitActivity.class);
		final AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
				new AccountKitConfiguration.AccountKitConfigurationBuilder(
						LoginType.PHONE,
						AccountKitActivity.ResponseType.TOKEN);

		// Phone login is limited to the SmsWhitelist country list, with Taiwan preselected.
		configurationBuilder.setSMSWhitelist(SmsWhitelist.COUNTRIES);
		configurationBuilder.setDefaultCountryCode("TW");
		configurationBuilder.setTitleType(AccountKitActivity.TitleType.APP_NAME);

		intent.putExtra(
				AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
				configurationBuilder.build());
		// 99 has to match the check in handleLoginResult; results under any other code are ignored
		// there.
		activity.startActivityForResult(intent, 99);
	}

	public interface LoginCallback {
		void onLoginResult(String token, String error, String phoneNumber, String countryCode);
	}

	public static void handleLoginResult(int requestCode,
									 int resultCode,
									 Intent data,
									 LoginCallback callback) {
		// Any other request code, or a null Intent, returns without calling the callback.
		if (requestCode == 99 && data != null) {
			AccountKitLoginResult loginResult = (AccountKitLoginResult) data.getParcelableExtra("account_kit_log_in_result");
			// On error only the message is reported; token, number and country code are null. A
			// cancelled login calls nothing.
			if (loginResult.getError() != null) {
				callback.onLoginResult(null, loginResult.getError().getErrorType().getMessage(), null, null);
			} else if (loginResult.wasCancelled()) {
			} else {
				// The callback is not called here; it goes with the token to AccountInfoCallback
				// and is answered after the current account has been fetched.
				if (loginResult.getAccessToken() != null) {
					final String strSuccessMessage = "Success:" + loginResult.getAccessToken().getAccountId();
					final String token = loginResult.getAccessToken().getToken();
					AccountKit.getCurrentAccount(new AccountInfoCallback(callback, token));
				} else {
					String strSuccessMessage = String.format(
							"Success:%s...",
							loginResult.getAuthorizationCode().substring(0, 10));
				}
			}
		}
	}
}
