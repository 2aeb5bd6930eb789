/*
 * Opens the user space page for one list row when it is clicked, after reporting a click event.
 * TraceAdapter supplies the context and the user.
 */
package com.km.rtmplive.adapter;

import android.content.Intent;
import android.view.View;

import com.km.kitty.R;
import com.km.kitty.model.UserInfo;
import com.km.kitty.ui.activity.UserSpaceActivity;
import com.km.kitty.util.AccountManager2;

class SpaceClickListener implements View.OnClickListener {
	/**
	 * Captured when the row is bound, so each bind gets a listener carrying that row's own user.
	 */
	final UserInfo user;

	final TraceAdapter adapter;

	SpaceClickListener(TraceAdapter adapter, final UserInfo user) {
		this.adapter = adapter;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		AccountManager2.reportEvent(adapter.context
				.getString(R.string.report_focus_click));
		Intent intent = new Intent(adapter.context, UserSpaceActivity.class);
		intent.putExtra("extra_uid", user.getUid());
		adapter.context.startActivity(intent);
	}

}
