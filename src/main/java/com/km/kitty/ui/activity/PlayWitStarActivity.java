package com.km.kitty.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.activity.BasicActivity;
import com.km.kitty.util.ActionBarUtils;

/**
 * "MV with a star": no star to make an MV with is served, so the screen says so.
 */
public class PlayWitStarActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText(R.string.feeds_mv_star_none);
		setContentView(text);
		ActionBarUtils.setup(getActionBarCompat(), this, R.string.MV_show, actionBarOption);
	}
}
