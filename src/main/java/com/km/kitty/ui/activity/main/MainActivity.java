package com.km.kitty.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.activity.BasicActivity;
import com.km.kitty.db.SessionDao;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.fragment.BaseUserFragment;
import com.km.kitty.fragment.MeFragment;
import com.km.kitty.fragment.SessionListFragment;
import com.km.kitty.model.MessageItem;
import com.km.kitty.model.SessionItem;
import com.km.kitty.task.UploadPortraitTask;
import com.km.kitty.ui.feed.SquareFragment;
import com.km.kitty.ui.session.SessionManager;
import com.km.kitty.util.ActivityUtil;
import com.km.kitty.util.Logger;
import com.km.kitty.views.VideoBottomTab;

import java.util.ArrayList;

/**
 * The main screen after login: the Square, Messages and Me tabs in a ViewPager under the bottom
 * tab bar. It starts the app's services and then opens a deep link that waited for the login.
 * Extras: "extra_tab_position" (the tab to show), "need_upload _portrait" (a new account's
 * portrait is to be uploaded).
 */
public class MainActivity extends BasicActivity implements SquareFragment.TabChangeListener,
		VideoBottomTab.OnTabClickListener, EventBus.EventListener, SessionManager.SessionListener {
	private static final String TAG = "MainActivity";

	private ViewPager viewPager;
	private VideoBottomTab bottomTab;
	private final Fragment[] tabs = {new SquareFragment(), new SessionListFragment(), new MeFragment()};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// the tabs are made anew, not restored
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		bottomTab = (VideoBottomTab) findViewById(R.id.activity_main_bottom_tab);
		bottomTab.setOnTabClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.activity_main_vp);
		viewPager.setOffscreenPageLimit(tabs.length - 1);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return tabs[position];
			}

			@Override
			public int getCount() {
				return tabs.length;
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				bottomTab.setCurrentItem(position);
			}
		});
		EventBus.getInstance().register(this, 7008);
		SessionManager.getInstance(getApplicationContext()).addListener(this);
		showUnread();
		HSingApplication app = HSingApplication.getInstance();
		app.startServices();
		if (app.getPendingActivity() != null) {
			Logger.i(TAG, "pending " + app.getPendingActivity());
			ActivityUtil.startActivityByName(this, app.getPendingActivity(), app.getPendingIntent());
			app.setPendingActivity(null);
			app.setPendingIntent(null);
		}
		if (getIntent().getBooleanExtra("need_upload _portrait", false)) {
			new UploadPortraitTask().start();
		}
		showTab(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showTab(intent);
	}

	private void showTab(Intent intent) {
		if (intent.hasExtra("extra_tab_position")) {
			onTabSelected(intent.getIntExtra("extra_tab_position", 0));
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getInstance().unregister(this);
		SessionManager.getInstance(getApplicationContext()).removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onTabSelected(int idx) {
		bottomTab.setCurrentItem(idx);
		viewPager.setCurrentItem(idx, false);
	}

	/**
	 * The Square's own tab (traces or recommendations) changed.
	 */
	@Override
	public void onTabChanged(int currentTabIndex) {
		Logger.i(TAG, "square tab " + currentTabIndex);
	}

	/**
	 * 7008: the visitors' unread count (value; -1 leaves it) changed, or a session was read: the
	 * Messages badge shows visitors and unread messages.
	 */
	@Override
	public void onEvent(EventBus.EventMessage message) {
		int visitors = (Integer) message.value;
		if (visitors >= 0) {
			bottomTab.setVisitorNum(visitors);
		}
		showUnread();
	}

	/**
	 * The Messages badge: the visitors plus the unread messages stored now.
	 */
	private void showUnread() {
		bottomTab.setNewMessage(SessionDao.getInstance(this).getUnreadCount());
	}

	/**
	 * A message came in (the session list reloads).
	 */
	@Override
	public void onSessionsLoaded(ArrayList<SessionItem> sessions) {
		showUnread();
	}

	@Override
	public void onSessionsMarkedRead() {
		showUnread();
	}

	@Override
	public void onSessionDeleted(SessionItem session) {
		showUnread();
	}

	@Override
	public void onSessionAdded(SessionItem session) {
		showUnread();
	}

	@Override
	public void onMessagesLoaded(ArrayList<MessageItem> messages) {
	}

	@Override
	public void onFansMessagesLoaded(ArrayList<MessageItem> messages) {
	}

	@Override
	public void onNoticeMessagesLoaded(ArrayList<MessageItem> messages) {
	}

	@Override
	public void onMessageDeleted(MessageItem messageItem) {
	}

	@Override
	public void onMessageUpdated(MessageItem messageItem) {
	}

	@Override
	public void onMessageRemoved(MessageItem messageItem) {
	}

	@Override
	public void onAllSessionsLoaded(ArrayList<SessionItem> sessionItems) {
	}

	@Override
	public void onMessageMoved(MessageItem message) {
	}

	@Override
	public void onGiftMessagesLoaded(ArrayList<MessageItem> messages) {
	}

	/**
	 * The current tab handles Back first; otherwise the app goes to the background.
	 */
	@Override
	public void onBackPressed() {
		Fragment current = tabs[viewPager.getCurrentItem()];
		if (!(current instanceof BaseUserFragment) || !((BaseUserFragment) current).handleBackPressed()) {
			moveTaskToBack(true);
		}
	}
}
