package com.km.kitty.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.km.kitty.R;

/**
 * The follow button of a user row. Types: 1 followed, 2 follow, 3 followed each other,
 * 6 imitate. Follow and imitate are the purple call to act; the others are grey.
 */
public class FocusBtn extends TextView {

	private static final int PURPLE = 0xFF8A4CE0;
	private static final int GREY = 0xFFDDDDDD;

	public FocusBtn(Context context) {
		this(context, null);
	}

	public FocusBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setType(int type) {
		boolean act = type == 2 || type == 6;
		switch (type) {
		case 1:
			setText(R.string.focused);
			break;
		case 2:
			setText(R.string.focus);
			break;
		case 3:
			setText(R.string.focused_each);
			break;
		case 6:
			setText(R.string.ui_imitate);
			break;
		default:
			break;
		}
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(100);
		bg.setColor(act ? PURPLE : GREY);
		setBackground(bg);
		setTextColor(act ? Color.WHITE : 0xFF666666);
	}
}
