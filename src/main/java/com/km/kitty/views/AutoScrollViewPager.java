package com.km.kitty.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.km.kitty.adapter.LoopPagerAdapter;

/**
 * A pager that turns to the next page every few seconds, endlessly: its adapter is wrapped in a
 * LoopPagerAdapter, whose copy of the last page before the first and of the first after the last
 * are swapped for the pages they copy once the pager comes to rest on them. Taps report the page.
 */
public class AutoScrollViewPager extends ViewPager {

	public interface OnPageClickListener {
		void onPageClick(AutoScrollViewPager pager, int position);
	}

	private static final long INTERVAL = 3000;

	private OnPageClickListener listener;
	private int pages;
	private final GestureDetector tapDetector;
	private final Runnable advance = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1) {
				setCurrentItem((getCurrentItem() + 1) % count);
			}
			postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context) {
		this(context, null);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (listener != null) {
					listener.onPageClick(AutoScrollViewPager.this, getPage());
				}
				return false;
			}
		});
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == SCROLL_STATE_IDLE && pages > 1 && (getCurrentItem() == 0 || getCurrentItem() == pages + 1)) {
					setCurrentItem(getPage() + 1, false);
				}
			}
		});
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		pages = adapter == null ? 0 : adapter.getCount();
		super.setAdapter(adapter == null ? null : new LoopPagerAdapter(adapter));
		if (pages > 1) {
			setCurrentItem(1, false);
		}
	}

	/** The pages of the adapter given. */
	public int getPageCount() {
		return pages;
	}

	/** The page shown, 0 to getPageCount() - 1 (a copy counts as the page it copies). */
	public int getPage() {
		return pages > 1 ? (getCurrentItem() + pages - 1) % pages : getCurrentItem();
	}

	public void setOnPageClickListener(OnPageClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		tapDetector.onTouchEvent(ev);
		// A touch restarts the timer, so the page does not turn under the finger.
		removeCallbacks(advance);
		postDelayed(advance, INTERVAL);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postDelayed(advance, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(advance);
		super.onDetachedFromWindow();
	}
}
