/*
 * Forwards both RecyclerView scroll callbacks unchanged to the one owner given at construction, so
 * an owner that cannot extend OnScrollListener can still hear scrolls.
 */
package com.km.kitty.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Passes a RecyclerView's scroll callbacks on to its owner.
 */
public class ListScrollListener extends RecyclerView.OnScrollListener {

	/**
	 * Never reassigned; a null owner throws on the first callback.
	 */
	private final RecyclerScrollListener owner;

	public ListScrollListener(RecyclerScrollListener owner) {
		this.owner = owner;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		// dx and dy pass through as received, zero moves included.
		owner.onScrolled(recyclerView, dx, dy);
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		owner.onScrollStateChanged(recyclerView, newState);
	}

	public interface RecyclerScrollListener {
		void onScrolled(RecyclerView recyclerView, int dx, int dy);

		void onScrollStateChanged(RecyclerView recyclerView, int newState);
	}
}
