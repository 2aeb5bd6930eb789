/*
 * Builds a vertical header from two child views created in code, a WorkDetailHeadView above an
 * ElementShareView, when inflated from XML through the two-argument constructor.
 */
package com.km.kitty.views.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.km.kitty.views.video.element.ElementShareView;

public class WorkDetailShareHeadView extends LinearLayout {
    public WorkDetailShareHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    /**
     * The order of addView calls sets the stacking in this vertical layout, so the first child
     * added sits at the top.
     */
    private void setupViews(Context context){
        setOrientation(VERTICAL);
        WorkDetailHeadView workDetailHeadView=new WorkDetailHeadView(context);
        ElementShareView elementShareView=new ElementShareView(context);
        addView(workDetailHeadView);
        addView(elementShareView);
    }

}
