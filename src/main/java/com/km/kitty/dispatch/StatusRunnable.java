/*
 * Carries one status value to the main thread, where run passes it to
 * ImStatusDispatcher.notifyStatus.
 */
package com.km.kitty.dispatch;

class StatusRunnable implements Runnable {
	final ImStatusDispatcher dispatcher;
	final int status;

	StatusRunnable(ImStatusDispatcher dispatcher, int status) {
		this.dispatcher = dispatcher;
		this.status = status;
	}

	@Override
	public void run() {
		if (status == 1) {
		}
		dispatcher.notifyStatus(status);
	}
}
