package com.km.kitty.listener;

import android.view.View;

/**
 * A tap on a list row.
 */
public interface ItemClickListener {
	void onItemClick(View view, int position);
}
