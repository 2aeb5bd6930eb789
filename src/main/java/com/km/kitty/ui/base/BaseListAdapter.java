package com.km.kitty.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.km.kitty.R;
import com.km.kitty.listener.LoadMoreListener;

import java.util.List;

/**
 * Base of the ListView adapters: the rows come from getItemView. A list given a LoadMoreListener
 * gets a footer row below its items, as in BaseRecyclerAdapter: "loading more" (which asks the
 * listener for the next page) while more may follow, NoMoreDataView when none do.
 */
public abstract class BaseListAdapter extends BaseAdapter {
	private List<?> data;
	private boolean hasMore;
	private boolean hideFooter;
	/** Set when loadMore was asked for, cleared by setHasMore. */
	private boolean loading;
	private LoadMoreListener loadMoreListener;

	public abstract View getItemView(int position, View convertView, ViewGroup parent);

	/**
	 * Holds the given list itself.
	 */
	public void setData(List<?> data) {
		this.data = data;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		loading = false;
	}

	public void setHideFooter(boolean hideFooter) {
		this.hideFooter = hideFooter;
	}

	public void setLoadMoreListener(LoadMoreListener listener) {
		loadMoreListener = listener;
	}

	private int getDataCount() {
		return data == null ? 0 : data.size();
	}

	private boolean isFooter(int position) {
		return position == getDataCount();
	}

	@Override
	public int getCount() {
		boolean footer = loadMoreListener != null && !hideFooter && getDataCount() > 0;
		return getDataCount() + (footer ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return isFooter(position) ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isFooter(position) ? 1 : 0;
	}

	/**
	 * The footer takes no clicks, so the list's click positions are always item indexes.
	 */
	@Override
	public boolean isEnabled(int position) {
		return !isFooter(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isFooter(position)) {
			return getItemView(position, convertView, parent);
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
			convertView.setTag(new BaseRecyclerAdapter.FooterHolder(convertView));
		}
		((BaseRecyclerAdapter.FooterHolder) convertView.getTag()).show(hasMore);
		if (hasMore && !loading) {
			loading = true;
			loadMoreListener.onLoadMore();
		}
		return convertView;
	}
}
