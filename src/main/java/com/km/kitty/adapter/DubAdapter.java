/*
 * List adapter for dubs, built on BaseListAdapter: each row shows a dub's name and an imitate
 * FocusBtn of type 6, with a divider under every row except the last. Views are reused through a
 * DubHolder stored as each row's tag.
 */
package com.km.kitty.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.model.Dub;
import com.km.kitty.ui.base.BaseListAdapter;
import com.km.kitty.views.FocusBtn;

import java.util.ArrayList;

public class DubAdapter extends BaseListAdapter {

	// 歌曲列表
	private ArrayList<Dub> dubs;
	private Context context;
	private Activity activity;
	private Class itemClass;

	public DubAdapter(Context context, Activity activity, Class itemClass,
					  ArrayList<Dub> dubs) {

		this.context = context;
		this.dubs = dubs;
		this.activity = activity;
		this.itemClass = itemClass;
		setData(dubs);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {

		Dub dub = dubs.get(position);
		// The size is read on each call, so the divider check follows the current list; with 5
		// dubs, only position 4 hides its divider.
		final int size = dubs.size();
		DubHolder viewHolder;
		if (convertView == null) {
			viewHolder = new DubHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_dub, parent,false);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.item_dub_name_tv);
			viewHolder.imitateBtn = (FocusBtn) convertView
					.findViewById(R.id.item_dub_imitate_fb);
			viewHolder.divider = convertView.findViewById(R.id.line_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DubHolder) convertView.getTag();
		}
		viewHolder.nameView.setText(dub.mName);
		viewHolder.imitateBtn.setType(6);
		// The position tag and a new listener are set on every bind, so a reused button refers to
		// the row it now shows.
		viewHolder.imitateBtn.setTag(position);
		viewHolder.imitateBtn.setOnClickListener(new DubImitateClickListener(this));
		// 隐藏最后一个分割线
		if (position == size - 1) {
			viewHolder.divider.setVisibility(View.GONE);
		} else {
			// Set back to visible because a reused view may come from the last row, where the
			// divider was hidden.
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class DubHolder {

		public View divider;

		public TextView nameView;
		public FocusBtn imitateBtn;

	}

}
