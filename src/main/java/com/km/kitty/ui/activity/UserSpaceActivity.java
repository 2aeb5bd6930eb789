package com.km.kitty.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.km.kitty.R;
import com.km.kitty.activity.BasicActivity;
import com.km.kitty.fragment.UserSpaceFragment;

/**
 * A user's space (extra_uid): hosts UserSpaceFragment, whose header has its own back and menu
 * buttons.
 */
public class UserSpaceActivity extends BasicActivity {
	private UserSpaceFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_host);
		fragment = new UserSpaceFragment();
		// The fragment reads extra_uid (and its optional flags) from the bundle at once.
		fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
	}

	/**
	 * Back first closes the full-size avatar.
	 */
	@Override
	public void onBackPressed() {
		if (!fragment.handleBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * The photo picker is started on this activity; its results go on to the header.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		fragment.onActivityResult(requestCode, resultCode, data);
	}
}
