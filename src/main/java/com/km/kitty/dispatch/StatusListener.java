package com.km.kitty.dispatch;

/**
 * Events of ImStatusDispatcher: a status change (on the main thread), a text and an extra (both
 * as JSON text).
 */
public interface StatusListener {
	void onStatusChanged(int status);

	void onText(String text);

	void onExtra(String extra);
}
