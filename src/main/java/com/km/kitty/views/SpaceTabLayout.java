/*
 * Makes each direct child a tab. Once inflation finishes, every child gets this as its click
 * listener and the first child is marked selected. A click then selects only the clicked child and
 * passes its index to the listener, if one is set.
 */
package com.km.kitty.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs: each child is a tab, and a tap selects it and tells the listener its index.
 */
public class SpaceTabLayout extends LinearLayout implements View.OnClickListener {

	public interface OnTabSelectedListener {
		void onTabSelected(int tabIndex);
	}

	private OnTabSelectedListener listener;

	public SpaceTabLayout(Context context) {
		super(context);
	}

	public SpaceTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only children that exist at this point are wired, so a tab added later in code gets no
		// click handling.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(this);
		}
		if (getChildCount() > 0) {
			getChildAt(0).setSelected(true);
		}
	}

	@Override
	public void onClick(View v) {
		// The index is the tab's position in layout order, so the third child reports 2.
		int index = indexOfChild(v);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
		if (listener != null) {
			listener.onTabSelected(index);
		}
	}
}
