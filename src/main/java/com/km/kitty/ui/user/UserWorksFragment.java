/*
 * Shows one user's videos, built on FocusVideoFragment's list fields: refreshLayout, videoItems,
 * adapter, page, loading and allLoaded. Requests go to VideoListManager in mode 1 (whole list) or
 * mode 2 (one page), and replies for other modes or uids are ignored. Mode-1 replies pass through
 * LoadVideosRunnable, which then requests page 0. The first successful page can also open a share
 * window once.
 */
package com.km.kitty.ui.user;

import android.os.Bundle;
import android.view.View;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.model.VideoItem;
import com.km.kitty.social.VideoListManager;
import com.km.kitty.social.VideoListManager.VideoListListener;
import com.km.kitty.ui.feed.FocusVideoFragment;
import com.km.kitty.util.ShareHelper;

import java.util.ArrayList;

public class UserWorksFragment extends FocusVideoFragment implements VideoListListener {

	private int uid;
	
	private boolean showShareWindow = false;

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		uid = args.getInt("extra_uid");
		showShareWindow = args.getBoolean("show_share_window");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and removed in onDestroy, so replies can arrive even while the
		// fragment has no view.
		VideoListManager.getInstance().addListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		VideoListManager.getInstance().removeListener(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Becoming visible reloads page 0, and being hidden stops playback.
		if (isVisibleToUser)
			loadPage(0);
		else
			stopVideo(-100);
	}

	@Override
	protected void fetchData() {
		refreshLayout.setEnabled(false);
		// The empty-state text differs depending on whether uid is the signed-in user.
		if (uid != HSingApplication.getInstance().getUserId()) {
			noDataView.setNoDataText(R.string.no_data_works_others);
		} else {
			noDataView.setNoDataText(R.string.no_data_works_2);
		}
	}

	@Override
	protected void onLayoutReady() {
		if (videoItems != null && videoItems.isEmpty())
			loadingView.showLoading();
		refreshData();
	}

	@Override
	protected void refreshData() {
		VideoListManager.getInstance().requestVideoList(1, uid);
	}

	@Override
	protected void loadPage(int page) {
		// While one page request is pending, further calls are dropped. The flag clears only on a
		// matching mode-2 reply.
		if (!loading) {
			loading = true;
			this.page = page;
			VideoListManager.getInstance().requestVideoPage(2, page, uid);
		}
	}

	@Override
	public void onVideoListRefreshed(boolean success, int uid, ArrayList<VideoItem> items, int mode) {
		if (mode == 1 && uid == this.uid) {
			// The result is applied on the UI thread.
			getActivity().runOnUiThread(new LoadVideosRunnable(this, success, items));
		}
	}

	@Override
	public void onVideoListLoaded(boolean success, int uid, ArrayList<VideoItem> items, int mode) {
		if (mode == 2 && uid == this.uid) {
			loading = false;
			pullToRefreshView.onRefreshComplete();
			loadingView.hideLoading();
			if (success) {
				if (items != null && items.size() > 0) {
					refreshLayout.setPadding(0, 0, 0, 0);
					allLoaded = false;
					noDataView.setVisibility(View.GONE);
					// Page 0 replaces the list, removing items of type -100 from the adapter
					// first.
					if (page == 0) {
						adapter.removeItemsOfType(-100);
						videoItems.clear();
					}
					videoItems.addAll(items);
					// A short page ends paging. For example, 20 items keep load-more on, while 7
					// turn it off.
					if (items.size() < 20) {
						allLoaded = true;
					}
				} else {
					allLoaded = true;
					if (page == 0) {
						adapter.removeItemsOfType(-100);
						videoItems.clear();
					}
				}
				adapter.setHasMore(!allLoaded);
				adapter.notifyDataSetChanged();
				if(showShareWindow){
					 // Only the first video of this reply is shared.
					 shareVideo(items != null && !items.isEmpty() ? items.get(0) : null);
				}
				if (videoItems.isEmpty())
					noDataView.showNoData();
			} else if (videoItems.isEmpty())
				noDataView.showNetError();
		}
	}

	@Override
	public void onRefresh() {
		loadPage(0);
	}
	
	private void shareVideo(VideoItem item) {
		if (item != null) {
			ShareHelper.share(getActivity(), item, showShareWindow);
		}
		// Cleared whether or not an item was shared, so the share window opens after at most one
		// successful page.
		showShareWindow = false;
	}

}
