package com.km.kitty.ui.session;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.km.kitty.R;
import com.km.kitty.activity.BasicActivity;
import com.km.kitty.fragment.SessionListFragment;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.db.SessionDao;

/**
 * Hosts a SessionListFragment created with argument 1 inside main_layout. It also clears the
 * unread count of the session id taken from the intent.
 */
public class SessionHiActivity extends BasicActivity {
	private FragmentManager fragmentManager = null;
	private FragmentTransaction transaction = null;
	private int sessionId = 0;
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.session_hi);	
		ActionBarUtils.setupTitleBar(getTitleBar(), this, R.string.say_hi, titleBarListener);
		addFragment();
		readSessionId();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
	private void addFragment() {
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		SessionListFragment sessionList = new SessionListFragment(1);
	
		// Replacing drops the list that the system restores when the activity is recreated.
		transaction.replace(R.id.main_layout, sessionList);
		// commitAllowingStateLoss lets the replace go through even after state has been saved. The
		// cost is that it is not kept if state is restored.
		transaction.commitAllowingStateLoss();
	}
	private void readSessionId() {
		sessionId = getIntent().getIntExtra("extra_session_id", 0);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The reset runs on every pause, so messages that arrived while the screen was open also
		// count as read. sessionId is read in onCreate, before any pause.
		SessionDao.getInstance(getApplicationContext()).updateUnreadCount(sessionId, 0);
	}


}
