/*
 * Fills a grid of share targets from two parallel arrays, one of labels and one of icon resources,
 * indexed by position. The label array sets the count, so the icon array needs at least as many
 * entries. Rows follow the view-holder pattern: a recycled view carries its holder in its tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.km.kitty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.kitty.R;

public class ShareGridAdapter extends BaseAdapter {

	private Context context;
	private String[] labels;
	private int[] icons;
	
	public ShareGridAdapter(Context context, String[] labels, int[] icons) {
		this.context = context;
		this.labels = labels;
		this.icons = icons;
	}
	
	@Override
	public int getCount() {
		// A null labels array would fail here.
		return this.labels.length;
	}
	
	@Override
	public Object getItem(int position) {
		// Items carry no data object or id; callers work from the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareItemHolder holder;
		// A recycled view already has its holder in its tag, so only a new view is inflated and
		// looked up.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_share, parent, false);
			holder = new ShareItemHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.grid_item_share_iv);
			holder.label = (TextView) convertView.findViewById(R.id.grid_item_share_tv);
			convertView.setTag(holder);
		} else {
			holder = (ShareItemHolder) convertView.getTag();
		}
		
		holder.icon.setImageResource(this.icons[position]);
		holder.label.setText(this.labels[position]);
		
		return convertView;
	}

	/**
	 * Caches the two child views of a grid cell so that rebinding skips the lookups.
	 */
	static class ShareItemHolder {
		ImageView icon;
		TextView label;
	}
}
