/*
 * Waits ten seconds on its own thread, then logs the attempt and asks the native layer to
 * reconnect the IM link. An interrupt only shortens the wait, and the reconnect still runs.
 */
package com.km.kitty.dispatch;

import JNI.pack.LoginJNI;

import com.km.kitty.HSingApplication;
import com.km.kitty.util.AccountManager2;

class ReconnectThread extends Thread {
	final IMEventDispatcher dispatcher;

	ReconnectThread(IMEventDispatcher dispatcher, String threadName) {
		super(threadName);
		this.dispatcher = dispatcher;
	}

	@Override
	public void run() {
		super.run();
		try {
			sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AccountManager2.uploadLog("kitty_im", "uid " + HSingApplication.getInstance().getUserId() + "; reconnectIM ");
		LoginJNI.reconnectIM();
	}
}
