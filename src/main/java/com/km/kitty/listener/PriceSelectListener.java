package com.km.kitty.listener;

/**
 * The price picked in the price dialog, as its position in the list.
 */
public interface PriceSelectListener {
	void onPriceSelected(int position);
}
