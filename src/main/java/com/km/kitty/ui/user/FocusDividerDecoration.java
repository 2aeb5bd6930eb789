/*
 * Draws thin divider bars over the rows of a RecyclerView after the rows themselves are drawn. The
 * color comes from the divider color resource of the owning fragment's activity. The bar height is
 * converted from dp on every frame.
 */
package com.km.kitty.ui.user;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.km.kitty.R;
import com.km.kitty.util.DensityUtils;

class FocusDividerDecoration extends RecyclerView.ItemDecoration {

    final UserFocusFragment fragment;
    Paint paint = null;

    FocusDividerDecoration(UserFocusFragment fragment) {
        this.fragment = fragment;
        paint = new Paint();
    }

    // Full-width line under the second-to-last child, indented lines under the rows before it.
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // The color is read again on each draw, so this depends on the fragment still having an
        // activity whenever the list redraws.
        paint.setColor(fragment.getActivity().getResources().getColor(R.color.divider_color));
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // With five children, i = 3 gets the full-width bar, i = 0 to 2 get bars starting
            // 65.33dp from the left, and i = 4, the last child, gets none.
            if (i == parent.getChildCount() - 2) {
                // Each bar runs from the child's bottom edge down by 0.33dp converted to pixels.
                c.drawRect(0, child.getBottom(),
                        child.getWidth(), child.getBottom()
                                + DensityUtils.dpToPx(fragment.getActivity(), 0.33f), paint);
            } else if (i < parent.getChildCount() - 2) {
                c.drawRect(DensityUtils.dpToPx(fragment.getActivity(), 65.33f), child.getBottom(),
                        child.getWidth(), child.getBottom()
                                + DensityUtils.dpToPx(fragment.getActivity(), 0.33f), paint);
            }
        }
    }

}
