/*
 * Sets the background and the text from one state number, so the pill's colour and its label
 * always change together.
 */
package com.km.kitty.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.km.kitty.R;

/**
 * The online state of a user: 1 online, 2 busy, anything else away.
 */
public class StateTagView extends TextView {

	public StateTagView(Context context) {
		super(context);
	}

	public StateTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setState(int state) {
		switch (state) {
		case 1:
			setBackgroundResource(R.drawable.shape_bg_online);
			setText(R.string.online);
			break;
		case 2:
			setBackgroundResource(R.drawable.shape_bg_busy);
			setText(R.string.busy);
			break;
		// Every value other than 1 or 2, including 0 and negatives, shows the away style.
		default:
			setBackgroundResource(R.drawable.shape_bg_leave);
			setText(R.string.leave);
			break;
		}
	}
}
