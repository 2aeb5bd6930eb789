/*
 * A pill with white text on a single GradientDrawable: setSex recolours the drawable and setAge
 * sets the text. The constructor starts it in the male colour.
 */
package com.km.kitty.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The age on a chip coloured by sex: 0 male (blue), 1 female (pink).
 */
public class SexTagView extends TextView {

	private final GradientDrawable bg = new GradientDrawable();

	public SexTagView(Context context) {
		this(context, null);
	}

	public SexTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bg.setCornerRadius(100);
		setBackground(bg);
		setTextColor(Color.WHITE);
		setPadding(12, 0, 12, 0);
		setSex(0);
	}

	/**
	 * 0 shows no age.
	 */
	public void setAge(int age) {
		setText(age > 0 ? String.valueOf(age) : "");
	}

	public void setSex(int sex) {
		// Only 1 picks pink; 0 and any other value show blue.
		bg.setColor(sex == 1 ? 0xFFFF6FA8 : 0xFF4FA3F7);
	}
}
