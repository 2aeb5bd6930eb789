package com.km.kitty.util;

/**
 * The countries (ISO 3166 codes) whose phone numbers the phone sign-in verifies by SMS.
 */
public class SmsWhitelist {

	public static final String[] COUNTRIES = {"TW", "HK", "MO", "CN", "MY", "SG", "US"};
}
