package com.km.kitty.util;

import android.util.Log;

/**
 * The app's log, over android.util.Log. log is another name of i, logError and error of e.
 */
public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		i(tag, msg);
	}

	public static void logError(String tag, String msg) {
		e(tag, msg);
	}

	public static void error(String tag, String msg) {
		e(tag, msg);
	}
}
