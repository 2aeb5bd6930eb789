package com.km.kitty.util;

/**
 * Another name of the settings store: the same AccountManager.
 */
public class ChatSettings {

	public static AccountManager getInstance() {
		return AccountManager.getInstance();
	}
}
