/*
 * Wraps a PagerAdapter so that paging can loop: when the inner adapter has more than one page, an
 * extra page is added at each end that repeats the inner adapter's opposite end. Each position is
 * mapped through innerPosition before it is delegated, and view matching goes straight to the
 * inner adapter.
 */
package com.km.kitty.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class LoopPagerAdapter extends PagerAdapter {
	private PagerAdapter adapter;

	public LoopPagerAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public int getCount() {
		if (adapter == null)
			return 0;

		// For example, 3 inner pages give 5 outer ones, while 0 or 1 inner page is passed through
		// unchanged.
		return adapter.getCount() > 1 ? adapter.getCount() + 2 : adapter.getCount();
	}  
	
	@Override
	public CharSequence getPageTitle(int position) {		
		// The base PagerAdapter returns null, so pages have no titles.
		return super.getPageTitle(position);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return adapter.instantiateItem(container, innerPosition(position));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {		
		adapter.destroyItem(container, innerPosition(position), object);
	}

	/**
	 * The inner adapter's page at an outer position: the copy at each end maps to the page it
	 * repeats.
	 */
	private int innerPosition(int position) {
		if (position == 0) {
			return adapter.getCount() - 1;
		} else if (position == adapter.getCount() + 1) {
			return 0;
		} else {
			return position - 1;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return adapter.isViewFromObject(view, o);
	}  
}
