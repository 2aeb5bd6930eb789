package com.km.kitty.listener;

/**
 * A long press on a session row; true when it was handled.
 */
public interface SessionEventListener {
	boolean onItemLongClick(int viewId, int position);
}
