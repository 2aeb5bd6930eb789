package com.km.kitty.dispatch;

/**
 * Told by HSingService when a wired headset is plugged in or out.
 */
public interface HeadsetListener {
	void onHeadsetChanged(boolean plugged, boolean hasMic);
}
