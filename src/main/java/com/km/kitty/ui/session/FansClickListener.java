/*
 * Row click handler that forwards a tap to the adapter's item click listener, if one is set,
 * passing a null parent, the position captured at bind time and an id of 0.
 */
package com.km.kitty.ui.session;

import android.view.View;

class FansClickListener implements View.OnClickListener {
    final FansAdapter adapter;
    final int position;

    FansClickListener(FansAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(null, v, position, 0);
        }
    }
}
