/*
 * Adds spacing around cards in a two-column staggered grid. Items in even spans get 4.67dp on the
 * left and 2.33dp on the right, and odd spans get the reverse. The outer edges therefore get
 * 4.67dp, and the middle gutter adds up to about the same (2.33 + 2.33), matching the top gap.
 */
package com.km.kitty.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.km.kitty.util.DensityUtils;

class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    final RecommendListFragment outerFragment;

    GridSpacingDecoration(RecommendListFragment fragment) {
        outerFragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerview, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerview, state);
        // The cast assumes the RecyclerView uses a StaggeredGridLayoutManager; params from any
        // other layout manager would throw ClassCastException here.
        if (((StaggeredGridLayoutManager.LayoutParams) view
                .getLayoutParams()).getSpanIndex() % 2 == 0) {
            rect.left = DensityUtils.dpToPx(4.67F);
            rect.right = DensityUtils.dpToPx(2.33F);
        } else {
            rect.right = DensityUtils.dpToPx(4.67F);
            rect.left = DensityUtils.dpToPx(2.33F);
        }
        rect.top = DensityUtils.dpToPx(4.67F);
    }
}
