package com.km.kitty.util;

import android.content.pm.PackageManager;

import com.km.kitty.HSingApplication;

/**
 * Whether the device has the camera and microphone a video call needs.
 */
public class DeviceChecker {

	public static boolean isCameraAvailable() {
		return HSingApplication.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	public static boolean isMicAvailable() {
		return HSingApplication.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
	}
}
