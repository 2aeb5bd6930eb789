/*
 * Stand-in for Facebook Account Kit (the service was shut down): a plain sign-in whose activity
 * (ui.AccountKitActivity) takes a phone number and country code on trust. The number signed in
 * last is the current account.
 */
package com.facebook.accountkit;

import android.content.Context;

public class AccountKit {
	private static Account currentAccount;

	/** Nothing to set up: there is no server. */
	public static void initialize(Context context) {
	}

	/** Hands the account signed in last to the callback, or an error when there is none. */
	public static void getCurrentAccount(AccountKitCallback<Account> callback) {
		if (currentAccount != null) {
			callback.onSuccess(currentAccount);
		} else {
			callback.onError(new AccountKitError(AccountKitError.Type.LOGIN_INVALIDATED));
		}
	}

	/** Signs in the given number; ui.AccountKitActivity calls it. */
	public static AccountKitLoginResult logIn(String countryCode, String phoneNumber) {
		currentAccount = new Account(new PhoneNumber(countryCode, phoneNumber));
		String accountId = countryCode + phoneNumber;
		return new AccountKitLoginResult(new AccessToken(accountId, "ak-" + accountId + "-" + System.currentTimeMillis()));
	}
}
