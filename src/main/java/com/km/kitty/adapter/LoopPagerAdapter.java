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

		// With more than one page, one extra copy is added at each end. Example: 3 pages give 5
		// positions, mapped to pages 2, 0, 1, 2, 0.
		return adapter.getCount() > 1 ? adapter.getCount() + 2 : adapter.getCount();
	}  
	
	@Override
	public CharSequence getPageTitle(int position) {		
		return super.getPageTitle(position);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (position == 0) {
			return adapter.instantiateItem(container, adapter.getCount() - 1);
		} else if (position == adapter.getCount() + 1) {
			return adapter.instantiateItem(container, 0);
		} else {
			return adapter.instantiateItem(container, position - 1);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {		
		// mapped as in instantiateItem
		if (position == 0) {
			position = adapter.getCount() - 1;
		} else if (position == adapter.getCount() + 1) {
			position = 0;
		} else {
			position = position - 1;
		}
		adapter.destroyItem(container, position, object);
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return adapter.isViewFromObject(view, o);
	}  
}
