/*
 * Stand-in for an unidentified, obfuscated analytics agent that the app calls from
 * HSingApplication (its jar can't be had): every call does nothing.
 */
package com.c.a;

import android.app.Activity;
import android.content.Context;

public class b_2 {
	/** Called first in the application's onCreate. */
	public static void a(boolean flag) {
	}

	/** Called when an activity pauses. */
	public static void a(Activity activity) {
	}

	/** Called when an activity resumes. */
	public static void b(Activity activity) {
	}

	/** Called when the app comes to the foreground. */
	public static void c(Context context) {
	}
}
