/*
 * Global layout listener that waits until the watched view has a nonzero top, then removes itself,
 * sizes the activity's content layout to fill the screen below that view, and asks the activity to
 * refresh its content.
 */
package com.km.kitty.ui.activity.video;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.km.kitty.util.DensityUtils;

class SearchGoodFriendLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    
    final SearchGoodFriendActivity activity;
    final View view;
    
    SearchGoodFriendLayoutListener(SearchGoodFriendActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        int top = view.getTop();
        if(top != 0){
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            int frameHeight = 
                    DensityUtils.getScreenHeight(view.getContext()) 
                     - DensityUtils.getStatusBarHeight(view.getContext())
                     - DensityUtils.getTitleBarHeight(view.getContext());
            // Example: screen 1920, status bar 60 and title bar 150 give a frame of 1710; with top
            // 400 the content gets 1310.
            int layersHeight = frameHeight - top;
            ViewGroup.LayoutParams params = activity.contentLayout.getLayoutParams();
            params.height = layersHeight;
            activity.updateContent();
        }
    }

}
