/*
 * A scroll listener for a RecyclerView that waits until the list is back at its first item, then
 * passes a stored fling on to the app bar and detaches itself. The coordinator, app bar, target
 * view and both velocities are captured at construction, so the fling the behavior performs later
 * uses those values and not the list's current motion.
 */
package com.km.kitty.views;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class FlingScrollListener extends AppBarLayoutFlingBehavior.FlingListener {
	final AppBarLayoutFlingBehavior behavior;
	final View targetView;
	final CoordinatorLayout parent;
	final AppBarLayout child;
	final float velocityY;
	final float velocityX;

	FlingScrollListener(AppBarLayoutFlingBehavior behavior,
			CoordinatorLayout layout,
			AppBarLayout appbar,
			View target,
			float velocityX,
			float velocityY) {
		// FlingListener is an inner class of AppBarLayoutFlingBehavior, so its constructor must be
		// called through an enclosing behavior instance. This binds the listener to the same
		// behavior it later calls.
		behavior.super();
		this.behavior = behavior;
		this.parent = layout;
		this.child = appbar;
		this.targetView = target;
		this.velocityX = velocityX;
		this.velocityY = velocityY;
	}

	@Override
	public void onScrolled(RecyclerView recyclerview, int x, int y) {
		super.onScrolled(recyclerview, x, y);
		// The cast assumes the list uses a LinearLayoutManager. Any other layout manager throws
		// ClassCastException here.
		LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerview
				.getLayoutManager();
		// && binds tighter than ||, so the first test alone or the last two together will do.
		if(layoutManager.findFirstCompletelyVisibleItemPosition() == 0
				|| layoutManager.findFirstVisibleItemPosition() == 0
				&& layoutManager.findLastVisibleItemPosition() == 0) {
			// Passes on half the recorded velocity, e.g. 4000 becomes 2000, with velocityX
			// unchanged.
			behavior
					.flingAppBar(parent, child, targetView, velocityX, velocityY / 2.0F,
							false);
			// Because the listener removes itself, the fling fires at most once per listener, even
			// if more scroll events arrive while the list stays at position 0.
			recyclerview.removeOnScrollListener(this);
		}
	}
}
