package com.km.kitty.views;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Scroll listener that hands the remaining fling to AppBarLayoutFlingBehavior once its condition
 * holds.
 */
class FlingScrollListener extends AppBarLayoutFlingBehavior.FlingListener {
	final AppBarLayoutFlingBehavior behavior;
	final View targetView;
	final CoordinatorLayout parent;
	final AppBarLayout child;
	final float velocityY;
	final float distanceToBottom;

	FlingScrollListener(AppBarLayoutFlingBehavior behavior,
			CoordinatorLayout layout,
			AppBarLayout appbar,
			View target,
			float distance,
			float velocity) {
		// Binds the inherited inner class to the given behavior as its enclosing instance.
		behavior.super();
		this.behavior = behavior;
		this.parent = layout;
		this.child = appbar;
		this.targetView = target;
		this.distanceToBottom = distance;
		this.velocityY = velocity;
	}

	@Override
	public void onScrolled(RecyclerView recyclerview, int x, int y) {
		super.onScrolled(recyclerview, x, y);
		LinearLayoutManager linearlayoutmanager = (LinearLayoutManager) recyclerview
				.getLayoutManager();
		// && binds tighter than ||, so this reads m() == 0 || (l() == 0 && n() == 0).
		if(linearlayoutmanager.findFirstCompletelyVisibleItemPosition() == 0
				|| linearlayoutmanager.findFirstVisibleItemPosition() == 0
				&& linearlayoutmanager.findLastVisibleItemPosition() == 0) {
			AppBarLayoutFlingBehavior behavior = this.behavior;
			CoordinatorLayout layout = this.parent;
			AppBarLayout appbar = this.child;
			View v = targetView;
			float f = distanceToBottom;
			float f1 = velocityY;
			// Passes on half the recorded velocity, e.g. 4000 becomes 2000, with distanceToBottom
			// unchanged.
			behavior
					.flingAppBar(layout, appbar, v, f, f1 / 2.0F,
							false);
			recyclerview.removeOnScrollListener(this);
		}
	}
}
