package com.km.kitty.ui.base;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.km.kitty.R;
import com.km.kitty.listener.LoadMoreListener;
import com.km.kitty.views.LoadingTextView;

import java.util.Iterator;
import java.util.List;

/**
 * Base of the app's RecyclerView adapters: the data rows come from the subclass's three hooks
 * (getItemType, onCreateItemViewHolder, onBindItemViewHolder, all given data indexes), and a
 * footer row after them shows "loading more" while more pages may follow, or NoMoreDataView when
 * none do. Binding the loading footer asks the LoadMoreListener for the next page.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/** View type of the footer row; it clashes with no item type (-101, -100, 0, 1). */
	public static final int TYPE_FOOTER = -1000;

	/** The caller's own list: callers change it and then notify. */
	private List<T> items;
	private boolean hasMore;
	private boolean hasFooter = true;
	private boolean singlePage;
	private boolean loadMoreEnabled = true;
	private boolean headerVisible;
	/** Set when onLoadMore was called, cleared when the caller reports the page (setHasMore). */
	private boolean loading;
	private LoadMoreListener loadMoreListener;

	/**
	 * View type of the item at a data index. 0 unless the subclass tells its types apart.
	 */
	protected int getItemType(int dataIndex) {
		return 0;
	}

	protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type);

	protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int dataIndex);

	/**
	 * Holds the given list itself, so later changes to it show after a notify.
	 */
	public void setItems(List<T> items) {
		this.items = items;
		loading = false;
		notifyDataSetChanged();
	}

	public void setData(List<T> items) {
		setItems(items);
	}

	public T getItem(int dataIndex) {
		return items.get(dataIndex);
	}

	public int getDataCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * No list gives a header view, so there is no header row: setHeaderVisible only records the
	 * wish and data indexes equal adapter positions.
	 */
	public int getHeaderCount() {
		return 0;
	}

	public void setHeaderVisible(boolean visible) {
		headerVisible = visible;
	}

	/**
	 * Maps an adapter position to a data index.
	 */
	protected int toDataIndex(int position) {
		return position - getHeaderCount();
	}

	/**
	 * 0 for a linear list; any other value for a grid, where the footer takes the whole width.
	 */
	public int getLayoutType() {
		return 0;
	}

	/**
	 * Called when an item row (not the footer) is attached to the window.
	 */
	public void onItemAttached(RecyclerView.ViewHolder holder) {
	}

	public void release() {
		loadMoreListener = null;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * true shows "loading more" in the footer and lets it ask for the next page; false shows
	 * "no more". Also ends the page request in progress.
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		loading = false;
	}

	public void setHasFooter(boolean hasFooter) {
		this.hasFooter = hasFooter;
	}

	/**
	 * A list that fits on one page shows no footer.
	 */
	public void setSinglePage(boolean singlePage) {
		this.singlePage = singlePage;
	}

	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
	}

	public void setLoadMoreListener(LoadMoreListener listener) {
		loadMoreListener = listener;
	}

	/**
	 * Drops every item whose getItemType is the given type.
	 */
	public void removeItemsOfType(int type) {
		int i = 0;
		for (Iterator<T> it = items.iterator(); it.hasNext(); i++) {
			it.next();
			if (getItemType(i) == type) {
				it.remove();
				i--;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * The footer shows only below at least one item.
	 */
	private boolean showFooter() {
		return hasFooter && !singlePage && getDataCount() > 0;
	}

	@Override
	public int getItemCount() {
		return getHeaderCount() + getDataCount() + (showFooter() ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		if (showFooter() && position == getItemCount() - 1) {
			return TYPE_FOOTER;
		}
		return getItemType(toDataIndex(position));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		if (type == TYPE_FOOTER) {
			return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false));
		}
		return onCreateItemViewHolder(parent, type);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof FooterHolder) {
			((FooterHolder) holder).show(hasMore);
			if (hasMore && loadMoreEnabled && !loading && loadMoreListener != null) {
				loading = true;
				loadMoreListener.onLoadMore();
			}
			return;
		}
		onBindItemViewHolder(holder, toDataIndex(position));
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		if (holder instanceof FooterHolder) {
			ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
			if (getLayoutType() != 0 && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
				((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
			}
		} else {
			onItemAttached(holder);
		}
	}

	/**
	 * The footer row: a loading line while more may follow, NoMoreDataView when none do.
	 */
	static class FooterHolder extends RecyclerView.ViewHolder {
		final LoadingTextView loadingView;
		final View noMoreView;

		FooterHolder(View itemView) {
			super(itemView);
			loadingView = (LoadingTextView) itemView.findViewById(R.id.list_footer_loading);
			noMoreView = itemView.findViewById(R.id.list_footer_no_more);
			loadingView.setImageSrc(R.drawable.loading);
		}

		void show(boolean hasMore) {
			noMoreView.setVisibility(hasMore ? View.GONE : View.VISIBLE);
			if (hasMore) {
				loadingView.startLoading();
			} else {
				loadingView.stopLoading();
			}
		}
	}
}
