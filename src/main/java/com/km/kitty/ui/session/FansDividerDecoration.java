/*
 * Draws a thin divider under each visible child of the fans list in onDrawOver, so the lines sit
 * on top of the rows. Every child but the last gets a divider indented 65.33dp from the left edge,
 * and the last attached child gets one spanning the full width; each divider is 0.33dp tall,
 * converted to pixels by DensityUtils.
 */
package com.km.kitty.ui.session;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.km.kitty.R;
import com.km.kitty.util.DensityUtils;

class FansDividerDecoration extends RecyclerView.ItemDecoration {

    final SessionFansActivity activity;
    Paint dividerPaint = new Paint();

    FansDividerDecoration(SessionFansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // The colour is read from resources on every draw pass instead of once at construction.
        dividerPaint.setColor(activity.getResources().getColor(R.color.divider_color));
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            // This is the last attached child, not the adapter's last item, so the full-width line
            // follows whichever row is lowest on screen while scrolling.
            if (i == parent.getChildCount() - 1) {
                // draw the divider of full-size
                c.drawRect(0, view.getBottom(), view.getWidth(), view.getBottom() + DensityUtils.dpToPx(activity, 0.33f), dividerPaint);
            } else {
                // draw the normal divider
                c.drawRect(DensityUtils.dpToPx(activity, 65.33f), view.getBottom(), view.getWidth(), view.getBottom() + DensityUtils.dpToPx(activity, 0.33f), dividerPaint);
            }
        }
    }
}
