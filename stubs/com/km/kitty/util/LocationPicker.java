package com.km.kitty.util;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

/**
 * The third-party sign-in of the login screen (login type 3). Its provider can't be had, so this
 * plain stand-in signs in with the device itself: pick hands the listener the device id as the
 * account, the device model as the name and the device id again as the token (the login passes
 * on the account and the token; the name is dropped).
 */
public class LocationPicker {

	private final Locator locator = new Locator();
	private PickListener listener;

	public Locator getLocator() {
		return locator;
	}

	public void setListener(PickListener listener) {
		this.listener = listener;
	}

	/**
	 * Signs in at once and reports the result to the listener.
	 */
	public void pick(Activity activity) {
		String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null) {
			// a host that gives no device id (Robolectric) signs in under its model name
			id = Build.MODEL;
		}
		if (listener != null) {
			listener.onLocationPicked(id, Build.MODEL, id);
		}
	}

	/**
	 * Receives the account id, the name and the token of the signed-in account.
	 */
	public interface PickListener {
		void onLocationPicked(String account, String name, String token);
	}

	/**
	 * Tracks the provider's sign-in state; the stand-in has none to track.
	 */
	public static class Locator {
		public void startTracking() {
		}
	}
}
