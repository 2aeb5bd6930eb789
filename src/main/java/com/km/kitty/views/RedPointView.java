/*
 * A pill-shaped red badge with centred white 10 sp text. The 100 px corner radius rounds each end
 * fully for any height up to 200 px.
 */
package com.km.kitty.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A red badge with a small white count.
 */
public class RedPointView extends TextView {

	public RedPointView(Context context) {
		this(context, null);
	}

	public RedPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(100);
		bg.setColor(0xFFFF3B30);
		setBackground(bg);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		// Side padding is 8 raw pixels, not dp, while the text size scales in sp.
		setPadding(8, 0, 8, 0);
	}
}
