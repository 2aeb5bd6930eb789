/*
 * Calls PriceDialog.onWheelStopped whenever the wheel settles to idle, so the selected price
 * follows the row that snapped into the middle.
 */
package com.km.kitty.dialog;

import android.support.v7.widget.RecyclerView;

/**
 * Tells the price dialog when its wheel stops.
 */
class PriceWheelScrollListener extends RecyclerView.OnScrollListener {
	private final PriceDialog dialog;

	PriceWheelScrollListener(PriceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		if (newState == RecyclerView.SCROLL_STATE_IDLE) {
			dialog.onWheelStopped();
		}
	}
}
