/*
 * Draws one dot per page of an AutoScrollViewPager, in a centred row four radii apart, with the
 * current page's dot in white and the others in half-transparent white. The count and current page
 * come from getPageCount and getPage, so the loop copies add no dots. setViewPager redraws the row
 * on each page selection.
 */
package com.km.kitty.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a pager, the current page's dot filled.
 */
public class CirclePageIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private AutoScrollViewPager pager;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Radius is 3 dp; at density 2 that is 6 px, so the step and the wanted height are 24 px.
		radius = 3 * getResources().getDisplayMetrics().density;
	}

	public void setViewPager(AutoScrollViewPager viewPager) {
		pager = viewPager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				invalidate();
			}
		});
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (radius * 4), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = pager == null ? 0 : pager.getPageCount();
		float step = radius * 4;
		// Centres the row: three dots in 200 px with a 24 px step start at (200 - 48) / 2 = 76,
		// then 100 and 124.
		float x = (getWidth() - step * (count - 1)) / 2;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == pager.getPage() ? Color.WHITE : 0x80FFFFFF);
			canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
		}
	}
}
