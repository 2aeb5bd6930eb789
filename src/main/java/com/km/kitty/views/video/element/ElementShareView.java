package com.km.kitty.views.video.element;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The share row of WorkDetailShareHeadView: an empty LinearLayout.
 */
public class ElementShareView extends LinearLayout {
	public ElementShareView(Context context) {
		super(context);
	}

	public ElementShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
