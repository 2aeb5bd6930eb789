/*
 * Shows the follow list (type 1) or the fan list of uid, fetched through FollowListManager, and
 * keeps each row's follow state current from EventBus messages. setArguments has to run first,
 * because onActivityCreated uses type to pick both the listener registration and the event codes.
 * It then builds the views, asks for the cached list and requests offset 0. Results arrive through
 * onFocusListLoaded (mode 1) and through onFansLoaded or onFocusLoaded (mode 2), and are merged
 * into users. Follow taps either follow at once or open a confirm dialog.
 */
package com.km.kitty.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.adapter.FocusUserAdapter;
import com.km.kitty.adapter.FocusUserAdapter.OnFocusBtnClickListener;
import com.km.kitty.adapter.FocusUserAdapter.OnUserItemClickListener;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.dispatch.EventBus.EventListener;
import com.km.kitty.dispatch.EventBus.EventMessage;
import com.km.kitty.fragment.BaseUserFragment;
import com.km.kitty.listener.ListScrollListener;
import com.km.kitty.listener.LoadMoreListener;
import com.km.kitty.model.FocusUser;
import com.km.kitty.social.FollowListManager;
import com.km.kitty.social.FollowListManager.FocusPageListener;
import com.km.kitty.social.FollowListManager.FollowPageListener;
import com.km.kitty.ui.activity.UserSpaceActivity;
import com.km.kitty.util.FansManager;
import com.km.kitty.util.NetworkUtil;
import com.km.kitty.views.ConfirmDialog;
import com.km.kitty.views.LoadingTextView;
import com.km.kitty.views.NoDataView2;
import com.km.kitty.views.ToastUtil;

import java.util.ArrayList;

public class UserFocusFragment extends BaseUserFragment implements android.view.View.OnClickListener, OnFocusBtnClickListener, OnUserItemClickListener, EventListener, LoadMoreListener, FollowPageListener, FocusPageListener {

	private PullToRefreshRecyclerView ptrRecyclerView;

	private RecyclerView recyclerView;

	private LoadingTextView loadingView;

	private NoDataView2 noDataView;

	private FocusUserAdapter adapter;

	/**
	 * The same list instance is handed to the adapter in initViews. PositiveClickListener also
	 * reads it.
	 */
	ArrayList<FocusUser> users;

	int uid;

	int type;// 1关注，2粉丝

	private ConfirmDialog cancelDialog;

	/**
	 * Set by onFocusBtnClick and read by PositiveClickListener when the user confirms the
	 * unfollow.
	 */
	int clickedPosition = 0;

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// Missing keys read as 0, and type 0 takes every non-1 branch, so it behaves as the fans
		// list.
		uid = args.getInt("extra_uid");
		type = args.getInt("extra_type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_focus, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the same listener kind that onActivityCreated added for this type.
		if (type == 1)
			FollowListManager.getInstance().removeFocusListener(this);
		else
			FollowListManager.getInstance().removePageListener(this);
		EventBus.getInstance().unregister(this);
		if (ptrRecyclerView != null) {
			ptrRecyclerView = null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (type == 1) {
			FollowListManager.getInstance().addFocusListener(this);
			// Both list types share 3202, 3203 and 3103. The follow list adds 3102, and the fans
			// list adds 3101 and 3201.
			EventBus.getInstance().register(this, 3102, 3202, 3203, 3103);
		} else {
			FollowListManager.getInstance().addPageListener(this);
			EventBus.getInstance().register(this, 3101, 3201, 3202, 3203, 3103);
		}

		initViews();
		FollowListManager.getInstance().loadCachedList(type);
		refresh();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Loading is started from onActivityCreated, not on visibility changes.
	}

	/**
	 * Needs getView(), so it can only run after onCreateView. It also creates users, which every
	 * other method reads.
	 */
	private void initViews() {
		users = new ArrayList<FocusUser>();
		adapter = new FocusUserAdapter(users);
		adapter.setItemClickListener(this);
		adapter.setFocusBtnClickListener(this);
		adapter.setLoadMoreListener(this);
		ptrRecyclerView = (PullToRefreshRecyclerView) getView().findViewById(R.id.ptr_recyclerview);
		// Pull-to-refresh is off, and more rows are requested through the adapter's load-more
		// callback instead.
		ptrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
		recyclerView = ptrRecyclerView.getRefreshableView();
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);
		recyclerView.setOnScrollListener(new ListScrollListener(this));
		recyclerView.addItemDecoration(new FocusDividerDecoration(this));

		noDataView = (NoDataView2) getView().findViewById(R.id.nodata);
		noDataView.setVisibility(View.GONE);
		noDataView.setOnClickListener(this);
		loadingView = (LoadingTextView) getView().findViewById(R.id.loading);
		loadingView.setImageSrc(R.drawable.loading);
	}

	public void refresh() {
		loadUsers(0);
	}

	/**
	 * page goes straight to the manager. onLoadMore passes users.size(), so with 20 rows shown the
	 * next request gets 20, an offset rather than a page index. Requests use the shown uid.
	 */
	private void loadUsers(int page) {
		// The empty-state view is hidden before each attempt and shown again only by a callback or
		// by the offline branch.
		noDataView.hide();
		if (NetworkUtil.isNetworkAvailable()) {
			// The spinner appears only while the list is empty, so load-more requests keep the
			// existing rows on screen.
			if (loadingView != null && users.isEmpty()) {
				loadingView.showLoading();
			}
			if (type == 1) {
				FollowListManager.getInstance().requestFocus(uid, page);
			} else {
				FollowListManager.getInstance().requestFans(uid, page);
			}
		} else {
			// When offline, no request is sent. The net-error state and a toast are shown instead.
			noDataView.showNetError();
			ToastUtil.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
		}
	}

	@Override
	public void onEvent(EventMessage message) {
		// Events that arrive after the fragment detaches or while its activity is finishing are
		// dropped.
		if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		// Each case updates only the first row whose mUid equals targetUid, then redraws that row.
		// 3101 and 3201, and 3102 and 3202, are checked against this fragment's uid. 3103 and 3203
		// check only success.
		switch (message.type) {
		case 3101:
			if (!message.isFailed() && (Integer) message.hostUid == uid && message.success) {
				for (int i = 0, len = users.size(); i < len; i++) {
					FocusUser item = users.get(i);
					if (item.mUid == message.targetUid) {
						// 3101 marks a follow from the fans list, so the pair is now mutual.
						item.isFocus = true;
						item.isEachFocus = true;
						item.mUserInfo.fansNum = (Integer) message.fansCount;
						adapter.notifyItemChanged(i);
						break;
					}
				}
			}
			break;
		case 3102:
			if (!message.isFailed() && (Integer) message.hostUid == uid && message.success) {
				for (int i = 0, len = users.size(); i < len; i++) {
					FocusUser item = users.get(i);
					if (item.mUid == message.targetUid) {
						// 3102 marks a follow from the follow list, and isEachFocus is left as it
						// was.
						item.isFocus = true;
						item.mUserInfo.fansNum = (Integer) message.fansCount;
						adapter.notifyItemChanged(i);
						break;
					}
				}
			}
			break;
		case 3103:
			if (message.success) {
				for (int i = 0, len = users.size(); i < len; i++) {
					FocusUser item = users.get(i);
					if (item.mUid == message.targetUid) {
						item.isFocus = true;
						// For 3103, mutual status is decided by FansManager rather than by the
						// message.
						if (FansManager.getInstance().isFriend(item.mUid))
							item.isEachFocus = true;
						item.mUserInfo.fansNum = (Integer) message.fansCount;
						adapter.notifyItemChanged(i);
						break;
					}
				}
			}
			break;
		case 3201:
			if (!message.isFailed() && (Integer) message.hostUid == uid && message.success) {
				for (int i = 0, len = users.size(); i < len; i++) {
					FocusUser item = users.get(i);
					if (item.mUid == message.targetUid) {
						item.isFocus = false;
						item.isEachFocus = false;
						item.mUserInfo.fansNum = (Integer) message.fansCount;
						adapter.notifyItemChanged(i);
						break;
					}
				}
			}
			break;
		case 3202:
			if (!message.isFailed() && (Integer) message.hostUid == uid && message.success) {
				for (int i = 0, len = users.size(); i < len; i++) {
					FocusUser item = users.get(i);
					if (item.mUid == message.targetUid) {
						// 3202 clears only isFocus, while 3201 and 3203 clear both flags.
						item.isFocus = false;
						item.mUserInfo.fansNum = (Integer) message.fansCount;
						adapter.notifyItemChanged(i);
						break;
					}
				}
			}
			break;
		case 3203:
			if (message.success) {
				for (int i = 0, len = users.size(); i < len; i++) {
					FocusUser item = users.get(i);
					if (item.mUid == message.targetUid) {
						item.isFocus = false;
						item.isEachFocus = false;
						item.mUserInfo.fansNum = (Integer) message.fansCount;
						adapter.notifyItemChanged(i);
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		int userId = users.get(position).mUid;
		Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
		// Uses the same "extra_uid" key that these user fragments read in setArguments.
		intent.putExtra("extra_uid", userId);
		startActivity(intent);
	}

	@Override
	public void onFocusBtnClick(View view, int position) {
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.show(getActivity(), R.string.net_is_invalid_tip);
		} else {
			// Stored before branching so the confirm dialog can find the row later.
			clickedPosition = position;
			FocusUser item = users.get(position);
			if (item.isFocus) {
				showCancelDialog();
			} else {
				// A follow sends 3102 from the follow list and 3101 from the fans list, and the
				// result comes back through onEvent.
				if (type == 1)
					FansManager.getInstance().watchInBackground(item.mUid, 3102, uid);
				else
					FansManager.getInstance().watchInBackground(item.mUid, 3101, uid);
			}
		}
	}

	private void showCancelDialog() {
		// The dialog is built once and reused. Its listeners read clickedPosition at click time,
		// so reuse picks up the latest row.
		if (cancelDialog == null)
			cancelDialog = createCancelDialog();
		cancelDialog.show();
	}

	private ConfirmDialog createCancelDialog() {
		// The field is assigned here and then again by the caller, with the same object both
		// times.
		cancelDialog = new ConfirmDialog(getActivity());
		cancelDialog.setGravity(Gravity.CENTER);
		cancelDialog.setTitle(R.string.cancel_focus);
		cancelDialog.setMessage(R.string.is_cancel_focus);
		cancelDialog.setNegativeButton(getString(R.string.no), new NegativeClickListener(this));
		cancelDialog.setPositiveButton(getString(R.string.yes), new PositiveClickListener(this));
		return cancelDialog;
	}

	@Override
	public void onClick(View v) {
		// Only a click on the view with id layout_no_data_img retries from offset 0, and any other
		// id does nothing.
		switch (v.getId()) {
		case R.id.layout_no_data_img:
			noDataView.setVisibility(View.GONE);
			refresh();
			break;
		}
	}

	@Override
	public void onFansLoaded(boolean success, ArrayList<FocusUser> items, int mode) {
		// Fires for mode-2 pages of the fans list. Other modes or a failure only hide the spinner.
		if (loadingView != null)
			loadingView.hideLoading();
		if (success && mode == 2) {
			// A full page of 20 or more suggests more rows may exist, so load-more is turned on.
			if (items.size() >= 20)
				adapter.setHasMore(true);
			else
				adapter.setHasMore(false);
			// A list holding fewer than 20 rows is replaced rather than extended. With 12 rows and
			// 20 new ones, the result is 20. With 40 rows, it becomes 60.
			if(users.size() < 20){
				users.clear();
			}
			this.users.addAll(items);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFocusLoaded(boolean success, ArrayList<FocusUser> items, int mode) {
		// Unlike the other callbacks, the spinner stays up when the page is empty.
		if (loadingView != null && !items.isEmpty())
			loadingView.hideLoading();
		if (success && mode == 2) {
			if (items.size() >= 20)
				adapter.setHasMore(true);
			else
				adapter.setHasMore(false);
			if(users.size() < 20){
				users.clear();
			}
			this.users.addAll(items);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFocusListLoaded(boolean success, ArrayList<FocusUser> items, final int mode) {
		if (loadingView != null)
			loadingView.hideLoading();
		// Handles mode-1 results and uses the same page-size and merge rules as the mode-2
		// callbacks.
		if (success && mode == 1) {
			noDataView.hide();
			if (items.size() >= 20)
				adapter.setHasMore(true);
			else
				adapter.setHasMore(false);
			if(users.size() < 20){
				users.clear();
			}
			this.users.addAll(items);
			// When nothing is left after the merge, a type-specific empty message is shown instead
			// of rows.
			if (users.size() == 0) {
				if (type == 1)
					noDataView.setNoDataText(R.string.no_focus_everybody);
				else
					noDataView.setNoDataText(R.string.no_fans);
				noDataView.showNoData();
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoadMore() {
		loadUsers(users.size());
	}

}
