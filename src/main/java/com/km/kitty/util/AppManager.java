package com.km.kitty.util;

import android.os.Process;

/**
 * Leaves the app: finishes every open activity, then ends the process.
 */
public class AppManager {

	public static void exitApp() {
		ActivityUtil.finishAllActivities();
		Process.killProcess(Process.myPid());
	}
}
