package com.km.kitty.ui.activity.me;

import android.os.Bundle;

import com.km.kitty.R;
import com.km.kitty.activity.BasicActivity;
import com.km.kitty.ui.user.UserFocusFragment;
import com.km.kitty.util.ActionBarUtils;

/**
 * The users I follow (extra_type 1) or my fans (2), listed by UserFocusFragment.
 */
public class UserFocusFansActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_host);
		ActionBarUtils.setup(getSupportActionBar(), this,
				getIntent().getIntExtra("extra_type", 1) == 1 ? R.string.space_my_focus : R.string.space_my_fans, actionBarOption);
		UserFocusFragment fragment = new UserFocusFragment();
		// The fragment reads extra_uid and extra_type from the bundle at once.
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
	}
}
