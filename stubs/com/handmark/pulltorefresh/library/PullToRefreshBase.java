/*
 * Stand-in for the pull-to-refresh library's base view (no build of it with a RecyclerView
 * variant is served): a frame holding the refreshable view. The app keeps its mode DISABLED and
 * refreshes through a SwipeRefreshLayout, so no pull gesture is handled here.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

	private final T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Makes the view that this frame holds. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	/** Ends a refresh; with no pull gesture there is no refreshing state to leave. */
	public final void onRefreshComplete() {
	}
}
