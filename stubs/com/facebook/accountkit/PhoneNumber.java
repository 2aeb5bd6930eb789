/*
 * Stand-in for Facebook Account Kit (the service was shut down): a phone number and its country
 * calling code (digits, without "+").
 */
package com.facebook.accountkit;

public class PhoneNumber {
	private final String countryCode;
	private final String phoneNumber;

	public PhoneNumber(String countryCode, String phoneNumber) {
		this.countryCode = countryCode;
		this.phoneNumber = phoneNumber;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
