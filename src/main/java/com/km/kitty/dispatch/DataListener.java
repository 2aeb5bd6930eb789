/*
 * Receives raw data by type and command, or an error for a command.
 */
package com.km.kitty.dispatch;

public interface DataListener {
	void onData(int type, String cmd, byte[] data);

	void onError(int cmd, String e);
}
