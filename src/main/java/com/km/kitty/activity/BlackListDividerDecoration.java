/*
 * Draws thin dividers under the attached rows of the black list RecyclerView, using the divider
 * colour from resources. The second-to-last attached child gets a full-width line, and earlier
 * children get a line inset 65.33dp from the left. The last child gets none.
 */
package com.km.kitty.activity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;

import com.km.kitty.R;
import com.km.kitty.util.DensityUtils;

class BlackListDividerDecoration extends RecyclerView.ItemDecoration {
    Paint dividerPaint = new Paint();
    final BlackListActivity activity;

    BlackListDividerDecoration(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        dividerPaint.setColor(activity.getResources().getColor(R.color.divider_color));
        // Each line starts at the child's bottom edge and is 0.33dp tall. With 5 attached
        // children, indices 0–2 get inset lines, index 3 gets a full-width line and index 4 gets
        // nothing.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (i == parent.getChildCount() - 2) {
                c.drawRect(0, parent.getChildAt(i).getBottom(),
                        parent.getChildAt(i).getWidth(), parent.getChildAt(i).getBottom()
                                + DensityUtils.dpToPx(activity, 0.33f), dividerPaint);
            } else if (i < parent.getChildCount() - 2) {
                c.drawRect(DensityUtils.dpToPx(activity, 65.33f), parent.getChildAt(i).getBottom(),
                        parent.getChildAt(i).getWidth(), parent.getChildAt(i).getBottom()
                                + DensityUtils.dpToPx(activity, 0.33f), dividerPaint);
            }
        }
    }
}
