/*
 * Stand-in for Facebook Account Kit (the service was shut down): the token of a sign-in and the
 * id of its account.
 */
package com.facebook.accountkit;

public class AccessToken {
	private final String accountId;
	private final String token;

	public AccessToken(String accountId, String token) {
		this.accountId = accountId;
		this.token = token;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getToken() {
		return token;
	}
}
