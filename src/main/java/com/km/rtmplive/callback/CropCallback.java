/*
 * Receives a notice when the image source chooser closes while a pick is still pending.
 */
package com.km.rtmplive.callback;

public interface CropCallback {

	public void onDismissed();
}
