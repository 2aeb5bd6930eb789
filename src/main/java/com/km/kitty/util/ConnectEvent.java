package com.km.kitty.util;

/**
 * A network or IM connection state. A new event means connected; NetworkUtil sets type to the
 * ConnectivityManager network type (TYPE_WIFI, TYPE_MOBILE...), and two events are equal when
 * their types are, which is how HSingService tells a real network change from a repeat.
 */
public class ConnectEvent {
	public boolean connected = true;
	public int type = -1;

	@Override
	public boolean equals(Object o) {
		return o instanceof ConnectEvent && ((ConnectEvent) o).type == type;
	}

	@Override
	public int hashCode() {
		return type;
	}
}
