/*
 * A ScrollView that lets its first child be dragged past the top or bottom edge with resistance
 * and springs it back on release. handleTouch runs before the normal scroll on every touch. At an
 * edge, the first move records the child's laid-out bounds in originalRect, and later moves shift
 * the child by a sixth of the finger's movement. Lifting the finger animates the child back to
 * those bounds and clears them. An empty originalRect means no pull is in progress.
 */
package com.km.kitty.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class YScrollView extends ScrollView {

	private View contentView;
	private float lastY;
	private Rect originalRect = new Rect();

	public YScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Only the first child is tracked. Without one, the view behaves as a plain ScrollView.
		if(getChildCount() > 0) {
			contentView = getChildAt(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(contentView == null) {
			return super.onTouchEvent(ev);
		}
		handleTouch(ev);
		return super.onTouchEvent(ev);
	}
	
	public void handleTouch(MotionEvent e) {
		int deltaY;
		switch(e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = e.getY();
				break;
			case MotionEvent.ACTION_UP:
				if(hasPulled()) {
					resetPosition();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moves up, negative when it moves down.
				deltaY = (int) (lastY - e.getY());
				lastY = e.getY();
				if(isAtEdge()) {
					if(originalRect.isEmpty()) {
						originalRect.set(contentView.getLeft(),
								contentView.getTop(), contentView.getRight(),
								contentView.getBottom());
					} else {
						// For example, a 30 px finger move shifts the child 5 px in the same
						// direction. The integer division drops moves of under 6 px.
						deltaY = deltaY / 6;
						int top = contentView.getTop() - deltaY;
						int bottom = contentView.getBottom() - deltaY;
						contentView.layout(contentView.getLeft(), top,
								contentView.getRight(), bottom);
					}
				}
				break;
		}
	}

	public void resetPosition() {
		// The layout call that follows moves the child back immediately; the animation only
		// changes how it is drawn over 400 ms.
		TranslateAnimation ta = new TranslateAnimation(0, 0,
				contentView.getTop(), originalRect.top);
		ta.setDuration(400);
		contentView.startAnimation(ta);
		contentView.layout(originalRect.left, originalRect.top,
				originalRect.right, originalRect.bottom);
		// Clearing the rect marks the pull as over, so the next move at an edge records fresh
		// bounds.
		originalRect.setEmpty();
	}

	public boolean hasPulled() {
		return !originalRect.isEmpty();
	}

	public boolean isAtEdge() {
		// offset is the scroll position at the bottom. For example, content 1500 px tall in a 1000
		// px view gives 500, so scrollY 0 or 500 counts as an edge. Content no taller than the
		// view gives 0 or less, and then only scrollY 0 matches.
		int offset = contentView.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		if(scrollY == 0 || (scrollY == offset)) {
			return true;
		}
		return false;
	}

}
