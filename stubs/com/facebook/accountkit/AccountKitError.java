/*
 * Stand-in for Facebook Account Kit (the service was shut down): an error with its type, whose
 * message the app shows.
 */
package com.facebook.accountkit;

public class AccountKitError {

	public enum Type {
		LOGIN_INVALIDATED("No account is logged in");

		private final String message;

		Type(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	}

	private final Type errorType;

	public AccountKitError(Type errorType) {
		this.errorType = errorType;
	}

	public Type getErrorType() {
		return errorType;
	}
}
