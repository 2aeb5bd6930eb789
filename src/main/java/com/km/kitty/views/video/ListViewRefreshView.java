/*
 * Adds load-more to pull-down refresh. When the list shows its last row and the user drags upward
 * by at least the touch slop, it calls the OnLoadListener once and shows a footer until
 * setLoading(false). Touch positions are tracked in dispatchTouchEvent and tested on finger up and
 * on each scroll callback. The loading flag blocks repeat triggers while a load runs.
 */
package com.km.kitty.views.video;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.km.kitty.R;

public class ListViewRefreshView extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    private View noMoreFooterView, footerView;

    public interface OnLoadListener {
        void onLoad();
    }

    private ListView listView;
    private OnLoadListener loadListener;
    private int downY = 0, upY = 0, touchSlop;
    /**
     * Selects which footer setLoading adds and removes. The same value must hold across
     * setLoading(true) and setLoading(false), or the footer that was added is not the one removed.
     */
    private boolean hasMore = true;
    private boolean loading = false;

    public ListViewRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_listview_refresh, null, false);
        noMoreFooterView = LayoutInflater.from(context).inflate(R.layout.footer_listview_refresh_no_more, null, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The list is looked up on first layout; only a ListView as the last child, the declared
        // content after the refresh spinner, is picked up.
        if (listView == null) {
            findListView();
        }
    }

    private void findListView() {
        int childs = getChildCount();
        if (childs > 0) {
            View childView = getChildAt(childs - 1);
            if (childView instanceof ListView) {
                listView = (ListView) childView;
                listView.setOnScrollListener(this);
                Log.d("View", "### 找到listview");
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Raw screen Y, so the drag distance is unaffected by list scrolling. A tap without
                // a move then counts as no drag.
                downY = (int) ev.getRawY();
                upY = downY;
                break;

            case MotionEvent.ACTION_UP:
                // Tested on release as well as in onScroll, so an upward drag on a list already at
                // the bottom, which may not scroll any further, still triggers a load.
                if (shouldLoadMore()) {
                    triggerLoad();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                upY = (int) ev.getRawY();
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    private boolean shouldLoadMore() {
        return isAtBottom() && !loading && isPullingUp();
    }

    /**
     * 已滑动至底部
     */
    private boolean isAtBottom() {
        // ListView.getAdapter includes any footer rows, so with 20 rows in total, position 19 must
        // be visible.
        return
                listView != null && listView.getAdapter() != null && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
    }

    /**
     * 上滑
     */
    private boolean isPullingUp() {
        // 上滑
        return downY - upY >= touchSlop;
    }

    private void triggerLoad() {
        if (loadListener != null) {
            // The flag is set before the callback, so scroll events fired during onLoad cannot
            // trigger it again.
            setLoading(true);
            loadListener.onLoad();
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (this.loading) {
            if(hasMore) {
                listView.addFooterView(footerView);
            }else{
                listView.addFooterView(noMoreFooterView);
            }
        } else {
            if(hasMore) {
                listView.removeFooterView(footerView);
            }else{
                listView.removeFooterView(noMoreFooterView);
            }
            // Clearing the drag positions stops the next scroll callback from reusing the finished
            // gesture and loading again.
            downY = 0;
            upY = 0;
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (shouldLoadMore()) {
            triggerLoad();
        }
    }
}
