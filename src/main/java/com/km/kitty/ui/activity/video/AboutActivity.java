/*
 * Shows the about screen with a title bar and a version line built from PackageUtil.getVersionName
 * through the version_s string.
 */
package com.km.kitty.ui.activity.video;

import android.os.Bundle;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.activity.BasicActivity;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.PackageUtil;

/**
 * About us: the logo, the app's name and its version.
 */
public class AboutActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Uses the title bar and titleBarConfig rather than the action bar setup used by other
		// screens.
		ActionBarUtils.setupActionBar(getTitleBar(), this, R.string.setting_about_us, titleBarConfig);
		((TextView) findViewById(R.id.activity_about_version_tv))
				.setText(getString(R.string.version_s, PackageUtil.getVersionName(this)));
	}
}
