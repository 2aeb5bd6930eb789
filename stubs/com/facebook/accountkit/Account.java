/*
 * Stand-in for Facebook Account Kit (the service was shut down): the signed-in account, known by
 * its phone number.
 */
package com.facebook.accountkit;

public class Account {
	private final PhoneNumber phoneNumber;

	public Account(PhoneNumber phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public PhoneNumber getPhoneNumber() {
		return phoneNumber;
	}
}
