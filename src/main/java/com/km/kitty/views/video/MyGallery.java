/*
 * After every layout, scrolls so the first child's left edge lines up with the gallery's left
 * edge, with no vertical scroll. Nothing moves when there are no children.
 */
package com.km.kitty.views.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;

public class MyGallery extends Gallery {

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 0) {
            View view = getChildAt(0);
            this.scrollTo(view.getLeft(), 0);
        }
    }

}
