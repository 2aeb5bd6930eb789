package com.km.kitty.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text tag (a zone or a level) that hides itself when it has no text.
 */
public class AreaTagView extends TextView {

	public AreaTagView(Context context) {
		super(context);
	}

	public AreaTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setArea(String area) {
		setText(area);
		setVisibility(TextUtils.isEmpty(area) ? View.GONE : View.VISIBLE);
	}
}
