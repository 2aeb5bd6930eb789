package com.km.kitty.util;

/**
 * Text length rules for the input limits, and short counts for display.
 */
public class CountFormatter {

	/**
	 * Length in bytes as a double-byte charset counts it: a character beyond Latin-1 (Chinese,
	 * full-width marks) counts 2, any other counts 1. "ab中" counts 4.
	 */
	public static int count(String text) {
		int n = 0;
		for (int i = 0; i < text.length(); i++) {
			n += text.charAt(i) > 0xff ? 2 : 1;
		}
		return n;
	}

	/**
	 * True when the text holds a Chinese (Han) character.
	 */
	public static boolean containsChinese(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts of 10000 and more in units of ten thousand ("w") with one truncated decimal:
	 * 9999 gives "9999", 12345 gives "1.2w".
	 */
	public static String formatCount(int count) {
		if (count < 10000) {
			return String.valueOf(count);
		}
		return count / 10000 + "." + count % 10000 / 1000 + "w";
	}
}
