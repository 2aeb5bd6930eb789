package com.km.kitty.ui.base;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.listener.ItemClickListener;
import com.km.kitty.model.VideoItem;
import com.km.kitty.util.CountFormatter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Cells of the two-column video grid: the cover, the description (or the author's nick when it
 * has none) and the play count. A tap reports the cell's index in the list to the
 * ItemClickListener.
 */
public class VideoAdapter extends BaseRecyclerAdapter<VideoItem> implements View.OnClickListener {
	private ItemClickListener itemClickListener;

	public VideoAdapter(ArrayList<VideoItem> items) {
		setItems(items);
	}

	public void setItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * A staggered grid, so the footer spans both columns.
	 */
	@Override
	public int getLayoutType() {
		return 2;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_grid, parent, false);
		view.setOnClickListener(this);
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int dataIndex) {
		VideoItem item = getItem(dataIndex);
		View v = holder.itemView;
		v.setTag(dataIndex);
		ImageLoader.getInstance().displayImage(item.getCover_img(), (ImageView) v.findViewById(R.id.item_video_grid_cover), HSingApplication.coverOptions);
		String text = item.getDesc();
		if (TextUtils.isEmpty(text) && item.mUserInfo != null) {
			text = item.mUserInfo.getNick();
		}
		((TextView) v.findViewById(R.id.item_video_grid_desc)).setText(text);
		((TextView) v.findViewById(R.id.item_video_grid_count)).setText(CountFormatter.formatCount(item.getListenCount()));
	}

	@Override
	public void onClick(View v) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(v, (Integer) v.getTag());
		}
	}
}
