package com.km.kitty.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Draws the left drawable and the text together in the middle of the view; a text that wraps is
 * centred by its widest line.
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context) {
		this(context, null);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable left = getCompoundDrawables()[0];
		Layout layout = getLayout();
		float content = 0;
		for (int i = 0; i < layout.getLineCount(); i++) {
			content = Math.max(content, layout.getLineWidth(i));
		}
		if (left != null) {
			content += left.getBounds().width() + getCompoundDrawablePadding();
		}
		canvas.save();
		canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - content) / 2, 0);
		super.onDraw(canvas);
		canvas.restore();
	}
}
