/*
 * A plain LinearLayout with only the two standard constructors, so it behaves like its parent
 * class when inflated.
 */
package com.km.kitty.views.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The head of WorkDetailShareHeadView: an empty LinearLayout.
 */
public class WorkDetailHeadView extends LinearLayout {
	public WorkDetailHeadView(Context context) {
		super(context);
	}

	public WorkDetailHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
