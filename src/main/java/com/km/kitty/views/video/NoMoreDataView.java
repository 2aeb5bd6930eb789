/*
 * A list footer that shows a tip text on a colored strip. It is inflated into itself from either
 * constructor, and the two setters change the tip and the background.
 */
package com.km.kitty.views.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.kitty.R;

/**
 * 没更多数据的view
 */
public class NoMoreDataView extends RelativeLayout {

    private LinearLayout container;
    private TextView tipView;
    public NoMoreDataView(Context context) {
        super(context);
        init(context);
    }

    public NoMoreDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context mContext) {
        // Inflates with the application context instead of the context passed in.
        Context context = mContext.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.footer_load_more, this);
        container = (LinearLayout) findViewById(R.id.footer_load_more_rlayout);
        tipView = (TextView) findViewById(R.id.footer_load_more_tip);
    }


    public void setNoMoreText(int stringId) {
        tipView.setText(stringId);
    }

    public void setNoMoreBg(int colorId) {
        // The value goes straight to setBackgroundColor, which takes a color int, so a color
        // resource id must be resolved before this call.
        container.setBackgroundColor(colorId);
    }

}
