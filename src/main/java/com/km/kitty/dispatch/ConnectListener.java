/*
 * Notified of IM link changes. A null event means the link closed and a reconnect was scheduled.
 */
package com.km.kitty.dispatch;

import com.km.kitty.util.ConnectEvent;

public interface ConnectListener {
	void onConnected(ConnectEvent event);
}
