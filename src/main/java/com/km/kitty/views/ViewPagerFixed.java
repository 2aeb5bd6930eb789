/*
 * A ViewPager whose touch handling catches IllegalArgumentException from the base class, prints
 * the stack trace and reports the event as unhandled instead of letting it propagate.
 */
package com.km.kitty.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerFixed extends ViewPager {

	public ViewPagerFixed(Context context) {
		super(context);
	}

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// If the base class throws, false is returned, so the event counts as not consumed.
		boolean handled = false;
		try {
			handled = super.onTouchEvent(e);
		} catch(IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// If the base class throws, false is returned, so the pager does not intercept the
		// gesture.
		boolean handled = false;
		try {
			handled = super.onInterceptTouchEvent(e);
		} catch(IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		return handled;
	}
}
