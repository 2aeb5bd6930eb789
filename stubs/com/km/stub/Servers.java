/*
 * Stand-in servers launcher: starts and stops the stand-ins of the app's servers on 127.0.0.1
 * (stubs/hosts maps the app's host names there): the API and pay server (ApiServer) and the IM
 * relay (ImRelay).
 */
package com.km.stub;

public final class Servers {
	private Servers() {
	}

	public static synchronized void start() {
		ApiServer.start();
		ImRelay.start();
	}

	public static synchronized void stop() {
		ImRelay.stop();
		ApiServer.stop();
	}
}
