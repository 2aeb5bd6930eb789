/*
 * Long-press handler that forwards to the adapter's item long-click listener with the captured
 * position and an id of 0.
 */
package com.km.kitty.ui.session;

import android.view.View;

class FansLongClickListener implements View.OnLongClickListener {
    final FansAdapter adapter;
    final int position;

    FansLongClickListener(FansAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.itemLongClickListener != null) {
            adapter.itemLongClickListener.onItemLongClick(null, v, position, 0);
        }
        // It returns true even when no listener is set, so every long press is consumed and no
        // normal click follows it.
        return true;
    }
}
