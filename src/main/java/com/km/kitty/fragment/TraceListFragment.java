/*
 * Shows a paged list of traced users from TraceListManager, with pull-to-refresh and load-more.
 * The fragment registers as a manager listener, asks for cached traces at offset 0, and requests
 * the first page on every resume. Results arrive through onTraceLoaded and onTraceRefreshed and
 * all go into applyResult. pendingRefresh marks a load-more in progress, so applyResult appends
 * instead of replacing. Pages are treated as 20 items, and a full page enables further loading.
 */
package com.km.kitty.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.listener.LoadMoreListener;
import com.km.kitty.model.UserInfo;
import com.km.kitty.social.TraceListManager;
import com.km.kitty.util.NetworkUtil;
import com.km.kitty.util.UserInfoManager;
import com.km.kitty.views.LoadingTextView;
import com.km.kitty.views.NoDataView2;
import com.km.kitty.views.ToastUtil;
import com.km.rtmplive.adapter.TraceAdapter;

import java.util.ArrayList;

public class TraceListFragment extends BaseUserFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener, TraceListManager.TraceListListener {
    private NoDataView2 emptyView;
    LoadingTextView loadingView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TraceAdapter adapter;
    private ArrayList<UserInfo> dataList;
    /**
     * Set to true by onLoadMore and cleared when the next result is applied or the network check
     * fails. While it is true, the next successful result is appended to dataList instead of
     * replacing it.
     */
    private boolean pendingRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_trace_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment registers before any request is made, so no result is missed; it is removed
        // again in onDestroy.
        TraceListManager.getInstance().addListener(this);
        // dataList must exist before initViews, which hands it to the adapter.
        initDataList();
        initViews();
        loadingView.showLoading();
        TraceListManager.getInstance().loadCachedTraces(0);
    }

    private void initDataList() {
        dataList = new ArrayList<>();
    }

    /**
     * An offset of 0 reloads from the start, while load-more passes the current item count.
     * Without network it clears pendingRefresh and every progress indicator at once, and shows the
     * error view only when the adapter is empty.
     */
    final void loadPage(int offset) {
        if (NetworkUtil.isNetworkAvailable()) {
            emptyView.hide();
            TraceListManager.getInstance().requestFocusList(offset);
        } else {
            pendingRefresh = false;
            ToastUtil.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            refreshLayout.setRefreshing(false);
            loadingView.hideLoading();
            if (adapter.getItemCount() == 0) {
                emptyView.showError();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPage(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TraceListManager.getInstance().removeListener(this);
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.trace_list_refresh);
        refreshLayout.setColorSchemeResources(R.color.theme_purple);
        refreshLayout.setOnRefreshListener(this);
        adapter = new TraceAdapter(getActivity(), dataList);
        adapter.setLoadMoreListener(this);
        recyclerView = (RecyclerView) getView().findViewById(R.id.trace_list_recyclerview);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadingView = (LoadingTextView) getView().findViewById(R.id.loading);
        emptyView = (NoDataView2) getView().findViewById(R.id.nodata);
        emptyView.hide();
        emptyView.setNoDataText(R.string.no_focus_msg);
        emptyView.setOnClickListener(new TraceRetryClickListener(this));
    }

    @Override
    public void onLoadMore() {
        pendingRefresh = true;
        // The offset is the number of items already held, for example 20 after one full page.
        loadPage(dataList.size());
    }

    @Override
    public void onRefresh() {
        loadPage(0);
    }

    @Override
    public void onTraceLoaded(boolean success, ArrayList<UserInfo> userInfos, int errCode) {
        // A failed cached load is ignored here; only onTraceRefreshed passes failures on to
        // applyResult.
        if (success) {
            applyResult(success, userInfos);
        }
    }

    @Override
    public void onTraceRefreshed(boolean success, ArrayList<UserInfo> userInfos, int errCode) {
        applyResult(success, userInfos);
    }

    private void applyResult(boolean success, ArrayList<UserInfo> userInfos) {
        refreshLayout.setRefreshing(false);
        loadingView.hideLoading();
        if (success) {
            // A load-more appends and anything else replaces the list. For example, with 20 items
            // held and a load-more that returns 7, the list ends up with 27.
            if (pendingRefresh) {
                pendingRefresh = false;
            } else {
                dataList.clear();
            }
            UserInfoManager.getInstance().cacheUsers(userInfos);
            dataList.addAll(userInfos);
            int dataLen = dataList.size();
            // dataLen is the total after merging; fewer than 20 in total means the whole list fits
            // on one page.
            if (dataLen == 0) {
                emptyView.showNoData();
            } else if (dataLen < 20) {
                adapter.setSinglePage(true);
            } else {
                adapter.setSinglePage(false);
            }
            // hasMore depends only on this response's size. In the example above, the 7-item page
            // sets it to false and paging stops, while a full page of 20 keeps it true.
            if (userInfos.size() >= 20) {
                adapter.setHasMore(true);
            } else {
                adapter.setHasMore(false);
            }
            adapter.notifyDataSetChanged();
        } else {
            // A failed load-more leaves the next result to replace the list. On failure an empty
            // list shows the error view and a non-empty list stays, with a toast.
            pendingRefresh = false;
            if (dataList.isEmpty()) {
                emptyView.showError();
            } else {
                ToastUtil.show(HSingApplication.getInstance(), R.string.network_broken);
            }
        }
    }
}
