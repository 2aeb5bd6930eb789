/*
 * Shows one recommendation list, type 1 "hot" or type 2 "new", as a two-column staggered grid with
 * pull-to-refresh. At creation it first renders the last successful response cached in
 * ChatSettings, or shows the loading view if there is none. Every resume and every pull then sends
 * a request, and ListRequestCallback passes the reply to parseResponse. parseResponse refills the
 * shared userList that the adapter displays and caches responses that are not empty. Becoming
 * visible sets a pending session tag and reports an entry event.
 */
package com.km.kitty.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.adapter.RecommendAdapter;
import com.km.kitty.model.UserInfo;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.ChatSettings;
import com.km.kitty.util.ErrorHandler;
import com.km.kitty.util.HttpClient;
import com.km.kitty.util.AccountManager2;
import com.km.kitty.util.UserInfoManager;
import com.km.kitty.views.LoadingTextView;
import com.km.kitty.views.NoDataView2;
import com.km.kitty.views.ToastUtil;
import com.km.rtmplive.model.ResponseStateBean;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendListFragment extends BaseUserFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * These three views are package-private so ListRequestCallback and RetryClickListener can
     * reach them.
     */
    SwipeRefreshLayout refreshLayout;
    LoadingTextView loadingView;
    NoDataView2 noDataView;
    private RecyclerView recyclerView;
    private RecommendAdapter adapter;
    private List<UserInfo> userList = new ArrayList<>();
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recommend_content, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // type must be read before initViews, which passes it to the adapter. The arguments are
        // set by RecommendPagerAdapter.
        type = getArguments().getInt("type");
        initViews();
        String saveData=null;
        if (type==1){
            saveData= ChatSettings.getInstance().getString("save_hot_data",null);
        }else{
            saveData= ChatSettings.getInstance().getString("save_new_data",null);
        }
       // An empty string counts as no cache. When a cache exists, no loading view is shown, and
       // the later network result simply replaces the cached items.
       if (saveData!=null && !saveData.equals("")){
           parseResponse(saveData);
       }else {
       loadingView.showLoading();
       }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request is sent on every resume, so coming back to the tab fetches fresh data.
        loadData();
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.theme_purple);
        adapter = new RecommendAdapter(getActivity(), userList, type);
        adapter.setLoadMoreEnabled(false);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recylcer);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingDecoration(this));
        loadingView = (LoadingTextView) getView().findViewById(R.id.loading);
        noDataView = (NoDataView2) getView().findViewById(R.id.nodata);
        noDataView.setOnClickListener(new RetryClickListener(this));
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * ListRequestCallback normally stops the refresh spinner. When HttpClient.request returns
     * false, the spinner is stopped here instead.
     */
    final void loadData() {
        RequestParams params = new RequestParams();
        if (!HttpClient.request(AppConfig.apiBaseUrl, "list", type == 1 ? "hot" : "new", HttpClient.HttpMethod.POST, params, new ListRequestCallback(this), 0, null)) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Expects a JSON object with "response_status", parsed into ResponseStateBean, and
     * "response_data", an array of UserInfo. A null or empty error string means success. The same
     * path handles cached strings and live responses.
     */
    final void parseResponse(String response) {
        try {
            JSONObject jsonObject=new JSONObject(response);
            ResponseStateBean state=JSON.parseObject(jsonObject.getString("response_status"), ResponseStateBean.class);
            if (state.getError()==null || state.getError().equals("")){
                // Clearing and refilling keeps the same list object the adapter was given, so
                // notifyDataSetChanged picks up the new items.
                userList.clear();
                userList.addAll(JSON.parseArray(jsonObject.getString("response_data"), UserInfo.class));
                // The raw cast holds because userList is created as an ArrayList.
                UserInfoManager.getInstance().cacheUsers((ArrayList) userList);
                adapter.notifyDataSetChanged();
                // Only non-empty results are saved, so an empty reply never overwrites the last
                // good cache.
                if (userList.isEmpty()) {
                    noDataView.showNoData();
                }else {
                    if (type == 1) {
                        ChatSettings.getInstance().putString("save_hot_data",response);
                    }else{
                        ChatSettings.getInstance().putString("save_new_data",response);
                    }
                }
            }else{
                ErrorHandler.handle(getActivity(), state.getCode(), state.getError());
                // After a server error the current items stay on screen; the error view appears
                // only when nothing is displayed.
                if (userList.isEmpty()) {
                    noDataView.showError();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.show(getActivity(), R.string.network_broken);
            if (userList.isEmpty()) {
                noDataView.showError();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // type is 0 until onActivityCreated reads the arguments, so a visibility hint that arrives
        // earlier matches neither branch and reports nothing.
        if (isVisibleToUser) {
            if (type == 1) {
                HSingApplication.pendingSessionTag = getString(R.string.report_hot_out);
                AccountManager2.report(getString(R.string.report_hot_in));
            } else if (type == 2) {
                HSingApplication.pendingSessionTag = getString(R.string.report_new_out);
                AccountManager2.report(getString(R.string.report_new_in));
            }
        }
    }
}
