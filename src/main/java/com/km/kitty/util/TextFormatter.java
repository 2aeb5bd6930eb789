package com.km.kitty.util;

import android.content.Context;

/**
 * Formats message text for display at a text size in sp. The app has no emoticon set of its own
 * (emoji are plain Unicode, drawn by the system font), so the text comes back unchanged.
 */
public class TextFormatter {

	public static CharSequence format(Context context, String text, int sizeSp) {
		return text;
	}
}
