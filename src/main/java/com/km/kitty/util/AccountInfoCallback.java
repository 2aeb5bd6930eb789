package com.km.kitty.util;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;

/**
 * Receives the account of a finished phone sign-in and hands its number on to the caller's
 * LoginCallback, together with the sign-in's token: (token, null, phone, countryCode) on success,
 * (null, message, null, null) on an error. The country code comes without "+".
 */
public class AccountInfoCallback implements AccountKitCallback<Account> {
	private final AccountKitLauncher.LoginCallback callback;
	private final String token;

	public AccountInfoCallback(AccountKitLauncher.LoginCallback callback, String token) {
		this.callback = callback;
		this.token = token;
	}

	@Override
	public void onSuccess(Account account) {
		callback.onLoginResult(token, null, account.getPhoneNumber().getPhoneNumber(), account.getPhoneNumber().getCountryCode());
	}

	@Override
	public void onError(AccountKitError error) {
		callback.onLoginResult(null, error.getErrorType().getMessage(), null, null);
	}
}
