/*
 * Runs on the UI thread after a mode-1 video list result arrives for UserWorksFragment. It writes
 * directly into that fragment's list fields, then always asks for page 0.
 */
package com.km.kitty.ui.user;

import java.util.ArrayList;

class LoadVideosRunnable implements Runnable {

    final UserWorksFragment owner;
    final boolean refresh;
    final ArrayList items;

    LoadVideosRunnable(UserWorksFragment owner, boolean refresh, ArrayList items) {
        this.owner = owner;
        this.refresh = refresh;
        this.items = items;
    }

    @Override
    public void run() {
        // The refresh flag receives the success value of the result, so the rows are replaced only
        // when the result succeeded with at least one item.
        if (refresh && items != null && items.size() > 0) {
            owner.refreshLayout.setPadding(0, 0, 0, 0);
            owner.loadingView.hideLoading();
            owner.videoItems.clear();
            owner.videoItems.addAll(items);
            // Load-more stays off here. The page-0 request below then sets it again from the page
            // size.
            owner.adapter.setHasMore(false);
            owner.adapter.notifyDataSetChanged();
        }
        owner.loadPage(0);
    }

}
