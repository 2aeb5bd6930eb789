package com.km.kitty.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.km.kitty.HSingApplication;

/**
 * Network state of the device, and the last network HSingService saw (its baseline for telling
 * a change from a repeat broadcast).
 */
public class NetworkUtil {

	private static ConnectEvent savedNetwork;

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkAvailable() {
		return getActiveNetwork() != null;
	}

	/**
	 * The connected active network, or null when there is none.
	 */
	public static ConnectEvent getActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) HSingApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return null;
		}
		ConnectEvent event = new ConnectEvent();
		event.type = info.getType();
		return event;
	}

	public static ConnectEvent getSavedNetwork() {
		return savedNetwork;
	}

	public static void saveNetwork(ConnectEvent network) {
		savedNetwork = network;
	}
}
