package com.km.kitty.listener;

/**
 * A tap on a control inside a list row (or a panel): the control's view id and the row position.
 */
public interface ItemActionListener {
	void onActionClick(int viewId, int position);
}
