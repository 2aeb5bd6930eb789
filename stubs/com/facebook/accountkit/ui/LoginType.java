/*
 * Stand-in for Facebook Account Kit (the service was shut down): how the user signs in; the
 * stand-in knows the phone alone.
 */
package com.facebook.accountkit.ui;

public enum LoginType {
	PHONE
}
