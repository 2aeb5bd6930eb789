package com.km.kitty.dispatch;

/**
 * An embedded text message (type 202) of IMEventDispatcher, as JSON text.
 */
public interface TextListener {
	void onTextReceived(String text);
}
