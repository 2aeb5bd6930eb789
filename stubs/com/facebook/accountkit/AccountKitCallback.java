/*
 * Stand-in for Facebook Account Kit (the service was shut down): the answer to a request such as
 * AccountKit.getCurrentAccount.
 */
package com.facebook.accountkit;

public interface AccountKitCallback<T> {
	void onSuccess(T result);

	void onError(AccountKitError error);
}
