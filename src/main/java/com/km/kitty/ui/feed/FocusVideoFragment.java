/*
 * Base fragment for a single-column list of videos. onActivityCreated builds the swipe-refresh,
 * recycler, empty and loading views, attaches a FocusLayoutListener that later calls
 * onLayoutReady, and then calls fetchData. Subclasses implement fetchData, loadPage, onLayoutReady
 * and refreshData. Reaching the end of the list requests the next page, keyed by the last item's
 * id, unless allLoaded is set, and the adapter is told about scrolling only when it goes idle.
 * Playback is stopped in onStop, and the adapter is released in onDestroy.
 */
package com.km.kitty.ui.feed;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.km.kitty.R;
import com.km.kitty.fragment.BaseUserFragment;
import com.km.kitty.listener.ListScrollListener;
import com.km.kitty.listener.LoadMoreListener;
import com.km.kitty.model.VideoItem;
import com.km.kitty.ui.base.FocusVideoAdapter;
import com.km.kitty.views.LoadingTextView;
import com.km.kitty.views.NoDataView2;

import java.util.ArrayList;

public abstract class FocusVideoFragment extends BaseUserFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener ,LoadMoreListener {

    public FocusVideoAdapter adapter;
    public ArrayList<VideoItem> videoItems;
    /**
     * Read directly by FocusLayoutListener to measure the parent's top and to register and remove
     * itself.
     */
    public SwipeRefreshLayout refreshLayout;
    public LoadingTextView loadingView;
    protected RecyclerView recyclerView;
    protected PullToRefreshRecyclerView pullToRefreshView;
    protected NoDataView2 noDataView;
    protected boolean loading;
    /**
     * While true, onLoadMore requests nothing; this class never sets it.
     */
    protected boolean allLoaded;
    protected int page;
    /**
     * Kept so onDestroy can remove the same instance that initViews added.
     */
    private ListScrollListener scrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_focus_video, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Nulled after release so that a later stopVideo call returns false instead of
            // reaching the released adapter.
            adapter.release();
            adapter = null;
        }
        if (recyclerView != null) {
            // Removes the listener added in initViews so the RecyclerView stops calling back into
            // this fragment.
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops playback whenever the fragment stops; the result of stopVideo is ignored here.
        stopVideo(-100);
    }

    protected boolean stopVideo(int position){
        // Also returns false before initViews has created the adapter.
        return adapter == null ? false : adapter.stop(position);
    }

    protected void initViews(){
        refreshLayout = (SwipeRefreshLayout)getView().findViewById(R.id.swipe_refresh_layout_focus_video);
        refreshLayout.setProgressViewOffset(false, 0, 100);
        refreshLayout.setColorSchemeResources(R.color.theme_purple);
        refreshLayout.setOnRefreshListener(this);

        pullToRefreshView = (PullToRefreshRecyclerView)getView().findViewById(R.id.ptr_recyclerview);
        pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);

        videoItems = new ArrayList<VideoItem>();
        // The list must exist first because createAdapter hands it to the adapter, together with
        // the activity and this fragment's root view.
        adapter = createAdapter();
        adapter.setLoadMoreListener(this);

        scrollListener = new ListScrollListener(this);

        recyclerView = pullToRefreshView.getRefreshableView();
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Added by reference, so onDestroy can remove exactly this listener.
        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.addItemDecoration(createItemDecoration());

        noDataView = (NoDataView2)getView().findViewById(R.id.nodata);
        noDataView.setVisibility(View.GONE);
        noDataView.setOnClickListener(this);

        loadingView = (LoadingTextView)getView().findViewById(R.id.loading);

        // Registered before fetchData; the listener sizes the wrapper on the first pass that finds
        // the parent positioned.
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new FocusLayoutListener(this));

        fetchData();
    }

    protected FocusVideoAdapter createAdapter(){
        return new FocusVideoAdapter(videoItems, getActivity(), getView());
    }

    protected RecyclerView.ItemDecoration createItemDecoration(){
        return new TopSpacingDecoration();
    }

    protected abstract void fetchData();

    protected abstract void loadPage(int offset);

    protected abstract void onLayoutReady();

    protected abstract void refreshData();

    @Override
    public void onLoadMore() {
        if(!allLoaded){
            // Pages are keyed by the last loaded item's id, not by a count. With ids 11, 12 and 15
            // loaded, the next call is loadPage(15). This requires at least one loaded item,
            // because an empty list makes get(-1) throw.
            loadPage(videoItems.get(videoItems.size() -1).getId());
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Only the idle state is forwarded, so the adapter hears about scrolling once it has
            // settled.
            adapter.onScrollStateChanged(recyclerView,newState);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_no_data_img:
                noDataView.setVisibility(View.GONE);
                loadingView.start();
                // The retry starts from offset 0, whereas load-more passes an item id.
                loadPage(0);
                break;
            default:
                break;
        }
    }

    /**
     * Adds topOffset pixels above every item whose adapter position is below videoItems.size();
     * positions at or past the list size get no offset.
     */
    public class TopSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Read once when the decoration is built; getDimensionPixelOffset truncates the dimension
         * to whole pixels.
         */
        private int topOffset = getResources().getDimensionPixelOffset(R.dimen.video_item_horizontal);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position < videoItems.size()) {
                outRect.set(0, topOffset, 0, 0);
            }
        }
    }

}
