/*
 * Stand-in servers, started together: the IM relay (ImRelay) that JNI.pack talks to.
 */
package com.km.stub;

import java.io.IOException;

public class Servers {

	/** Starts every stand-in server; a second start does nothing. */
	public static void start() throws IOException {
		ImRelay.start();
	}

	public static void stop() {
		ImRelay.stop();
	}
}
