/*
 * Base fragment for a two-column staggered video grid whose pages come through the shared
 * CacheManager. Once the activity is created, it registers as a cache listener, builds the
 * swipe-refresh, recycler, empty and loading views, and then calls fetchData, which subclasses
 * implement along with showLoadingState. loadPage uses the loading flag to keep requests from
 * overlapping and only sends a request when categoryId is non-zero. Swipe refresh and the
 * empty-state retry both reload from offset 0. Scrolling enables swipe refresh only while the
 * first span shows item 0, and tapping a cell opens a detail screen with that video.
 */
package com.km.kitty.ui.feed;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.km.kitty.R;
import com.km.kitty.fragment.BaseUserFragment;
import com.km.kitty.listener.ItemClickListener;
import com.km.kitty.listener.ListScrollListener;
import com.km.kitty.listener.LoadMoreListener;
import com.km.kitty.social.CacheManager;
import com.km.kitty.model.VideoItem;
import com.km.kitty.ui.activity.WorkDetailActivity;
import com.km.kitty.ui.base.VideoAdapter;
import com.km.kitty.views.LoadingTextView;
import com.km.kitty.views.NoDataView2;

import java.util.ArrayList;

public abstract class AbstractVideoListFragment extends BaseUserFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreListener, ItemClickListener, ListScrollListener.RecyclerScrollListener ,CacheManager.CacheListener{

    /**
     * Never assigned in this class; whatever value a subclass sets is sent with each list request.
     */
    protected String requestTag;
    /**
     * Stays 0 from the constructor unless something else changes it, and loadPage sends no request
     * while it is 0.
     */
    protected int categoryId;

    protected PullToRefreshRecyclerView pullToRefreshView;
    protected VideoAdapter adapter;
    protected ArrayList<VideoItem> videoItems;
    protected LoadingTextView loadingView;
    protected NoDataView2 noDataView;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected StaggeredGridLayoutManager layoutManager;
    /**
     * Set to true by loadPage when a request starts and not cleared in this class. While it is
     * true, loadPage returns early and updateRefreshEnabled leaves swipe refresh as it is.
     */
    protected boolean loading = false;
    /**
     * Checked together with loading before updateRefreshEnabled may change whether swipe refresh
     * is enabled.
     */
    protected boolean canRefresh = true;
    /**
     * Offset of the most recent request that loadPage actually sent.
     */
    protected int pageOffset = 0;
    protected int pageIndex = 0;

    public AbstractVideoListFragment() {
       this.categoryId = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hot_video, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before the first fetch, so this fragment is already listening when results
        // come back.
        CacheManager.getInstance().addListener(this);
        initViews();
        refreshIfEmpty();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the shared CacheManager no longer holds this fragment after it is
        // destroyed.
        CacheManager.getInstance().removeListener(this);
        if(refreshLayout != null){
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    /**
     * When called from onActivityCreated, initViews has just created a fresh, empty, non-null
     * list, so the loading view always starts before fetchData.
     */
    private void refreshIfEmpty() {
        if(videoItems != null && videoItems.isEmpty()){
            loadingView.start();
        }
        fetchData();
    }

    private void initViews(){
        refreshLayout = (SwipeRefreshLayout)getView().findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setProgressViewOffset(false, 0, 100);
        refreshLayout.setColorSchemeResources(R.color.theme_purple);
        refreshLayout.setOnRefreshListener(this);
        // Swipe refresh starts disabled; updateRefreshEnabled turns it on once a scroll finds the
        // grid at its top.
        refreshLayout.setEnabled(false);

        pullToRefreshView = (PullToRefreshRecyclerView)getView().findViewById(R.id.ptr_recyclerview);
        // The pull-to-refresh wrapper's own gestures are off; it only holds the RecyclerView, and
        // SwipeRefreshLayout handles refresh.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);

        // Must exist before createAdapter, because the default adapter is built from this list.
        videoItems = new ArrayList<VideoItem>();
        adapter = createAdapter();
        // Load-more is disabled and onLoadMore is empty, so this base grid loads only what
        // fetchData and loadPage request.
        adapter.setLoadMoreEnabled(false);
        adapter.setItemClickListener(this);
        adapter.setLoadMoreListener(this);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recyclerView = pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        // The decoration casts layout params to StaggeredGridLayoutManager's type to read span
        // indexes, so it depends on the layout manager set just below.
        recyclerView.addItemDecoration(createItemDecoration());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnScrollListener(new ListScrollListener(this));

        noDataView = (NoDataView2)getView().findViewById(R.id.nodata);
        noDataView.setVisibility(View.GONE);
        noDataView.setOnClickListener(this);

        loadingView = (LoadingTextView)getView().findViewById(R.id.loading);
        // Called last, after every view field above has been assigned.
        showLoadingState();
    }

    protected abstract void fetchData();

    protected abstract void showLoadingState();

    /**
     * While a request is in flight, this only stops any refresh spinner a swipe started and
     * returns. Otherwise, with a non-zero category, it marks loading, records the offset and asks
     * CacheManager for that page under requestTag.
     */
    protected void loadPage(int offset){
        if (loading) {
            if(refreshLayout != null)
                refreshLayout.setRefreshing(false);
            return;
        }
        if(categoryId != 0){
            loading = true;
            pageOffset = offset;
            CacheManager.getInstance().requestList(categoryId, offset, requestTag);
        }
    }

    protected VideoAdapter createAdapter(){
        return new VideoAdapter(videoItems);
    }

    protected GridSpacingDecoration createItemDecoration() {
        return new GridSpacingDecoration();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // A swipe always reloads from the first page.
        loadPage(0);
    }

    @Override
    public void onItemClick(View v, int position) {
        Intent intent = new Intent(getActivity(), WorkDetailActivity.class);
        // position indexes videoItems directly, so adapter positions must line up with the list.
        // VideoItem travels as an intent extra, so it must be Parcelable or Serializable.
        intent.putExtra("video", videoItems.get(position));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Empty-state retry: hide the empty view, show the loading text and reload from offset
            // 0.
            case R.id.layout_no_data_img:
                noDataView.setVisibility(View.GONE);
                loadingView.start();
                loadPage(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        updateRefreshEnabled();
    }

    protected void updateRefreshEnabled(){
        // Nothing changes while a load is running or when canRefresh is false, so the switch keeps
        // its last state.
        if (canRefresh && !loading){
                // Passing null makes the layout manager allocate one entry per span. Entry 0 is
                // the first visible position in the first span, so refresh turns on only when that
                // span shows item 0.
                int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions((int[]) null);
                refreshLayout.setEnabled(firstVisibleItems[0] == 0 ? true : false);
        }
    }

    /**
     * Spaces cells by about 2.67dp. Every cell gets right and bottom space, cells in even spans
     * also get left space, and positions 0 and 1 get top space, so gaps between cells are not
     * doubled. Position videoItems.size(), one past the last video, gets space on all four sides.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Computed at construction, which needs the fragment attached for getResources.
         * applyDimension multiplies by density and the cast truncates, so at density 3.0 the 8.01
         * result becomes 8 pixels.
         */
        protected int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.67f, getResources().getDisplayMetrics());
        protected int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.67f, getResources().getDisplayMetrics());
        protected int top =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.67f, getResources().getDisplayMetrics());;
        protected int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.67f, getResources().getDisplayMetrics());

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();
            int column = ((StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams()).getSpanIndex();
            // Positions 0 and 1 are treated as the top row, one in each column.
            int top = (position == 0 || position == 1) ? GridSpacingDecoration.this.top : 0;
            int left = (column % 2 == 0) ? GridSpacingDecoration.this.left : 0;
            if (videoItems != null && position == videoItems.size()) {
                outRect.set(GridSpacingDecoration.this.left, GridSpacingDecoration.this.top, GridSpacingDecoration.this.right, GridSpacingDecoration.this.bottom);
            } else {
                outRect.set(left, top, right, bottom);
            }
        }
    }

}
