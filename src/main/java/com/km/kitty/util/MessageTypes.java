package com.km.kitty.util;

/**
 * The IM message types this version understands: 35 text, 54 video call record, 55 video call
 * gift, 56 chat gift, 99 system, the notices 98 (fan), 101 (gift), 102 (praise) and 103, and the
 * presence changes 200 and 201. A message of any other type gets a placeholder body.
 */
public class MessageTypes {

	private static final int[] SUPPORTED = {35, 54, 55, 56, 98, 99, 101, 102, 103, 200, 201};

	public static boolean isSupported(int type) {
		for (int t : SUPPORTED) {
			if (t == type) {
				return true;
			}
		}
		return false;
	}
}
