/*
 * Waits for a layout pass in which the swipe-refresh layout's parent has a non-zero top. It then
 * stops listening, sets the wrapper layout's height to the screen space below that top, and calls
 * the fragment's onLayoutReady. Passes where the parent is missing or still at top 0 are ignored,
 * so the listener stays registered until a real offset appears.
 */
package com.km.kitty.ui.feed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.km.kitty.R;
import com.km.kitty.util.DensityUtils;

class FocusLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FocusVideoFragment owner;

    FocusLayoutListener(FocusVideoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        if (owner.refreshLayout != null && owner.refreshLayout.getParent() != null) {
            int distance = ((ViewGroup) owner.refreshLayout.getParent()).getTop();
            if (distance != 0) {
                owner.refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Example: a 1920 screen with a 72 status bar, a 144 navigation bar and a parent
                // top of 300 gives a wrapper height of 1404 pixels.
                int screenHeight = DensityUtils.getScreenHeight(owner.getContext());
                int statusHeight = DensityUtils.getStatusBarHeight(owner.getContext());
                int navHeight = DensityUtils.getNavigationBarHeight(owner.getContext());

                // Fill the screen space left below the parent's top edge
                int height = screenHeight - statusHeight - navHeight - distance;

                View layout = owner.getView().findViewById(R.id.wrapper_layout);
                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                layoutParams.height = height;

                owner.onLayoutReady();
            }
        }
    }
}
