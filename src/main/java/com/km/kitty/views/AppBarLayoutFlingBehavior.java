package com.km.kitty.views;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * App bar behaviour for a screen whose list sits under an AppBarLayout: a fling towards the top
 * that starts below the list's top first scrolls the list, and once the list reaches its top
 * (FlingScrollListener) the rest of the fling opens the app bar.
 */
public class AppBarLayoutFlingBehavior extends AppBarLayout.Behavior {

	public AppBarLayoutFlingBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onNestedFling(CoordinatorLayout parent, AppBarLayout child, View target, float velocityX,
			float velocityY, boolean consumed) {
		if (target instanceof RecyclerView && velocityY < 0 && target.canScrollVertically(-1)) {
			((RecyclerView) target).addOnScrollListener(new FlingScrollListener(this, parent, child, target, velocityX, velocityY));
		}
		return super.onNestedFling(parent, child, target, velocityX, velocityY, consumed);
	}

	/**
	 * Hands a fling to the app bar. This Behavior has no fling of its own, so a fling towards
	 * the top (negative velocityY) opens the bar.
	 */
	boolean flingAppBar(CoordinatorLayout parent, AppBarLayout child, View target, float velocityX,
			float velocityY, boolean consumed) {
		if (velocityY < 0) {
			child.setExpanded(true, true);
			return true;
		}
		return super.onNestedFling(parent, child, target, velocityX, velocityY, consumed);
	}

	/**
	 * Base of the scroll listener that waits for the list to reach its top.
	 */
	class FlingListener extends RecyclerView.OnScrollListener {
	}
}
