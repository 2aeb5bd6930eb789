package com.km.kitty.util;

/**
 * Where GlobalExceptionHandler keeps a crash before the app exits. The crash itself is recorded
 * by the crash reporter the application starts (Bugly), so nothing is held here: save and flush
 * have no work to do.
 */
public class CrashStore {

	public static void save() {
	}

	public static void flush() {
	}
}
