package com.km.kitty.listener;

/**
 * Asked for the next page when a list's footer comes into view.
 */
public interface LoadMoreListener {
	void onLoadMore();
}
