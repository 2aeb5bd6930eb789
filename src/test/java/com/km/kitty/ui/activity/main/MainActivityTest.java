package com.km.kitty.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.db.SessionDao;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.fragment.MeFragment;
import com.km.kitty.fragment.SessionListFragment;
import com.km.kitty.service.HSingService;
import com.km.kitty.ui.activity.video.AboutActivity;
import com.km.kitty.ui.feed.SquareFragment;
import com.km.kitty.util.HttpClientTest;
import com.km.kitty.views.RedPointView;
import com.km.stub.Servers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen of a signed-in user: its three tabs, the services, the deep link that waited
 * for the login, the Messages badge.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		Servers.start();
	}

	@After
	public void tearDown() {
		Servers.stop();
	}

	@Test
	public void opensOnItsThreeTabsOnceLoggedIn() throws Exception {
		HttpClientTest.signIn("+886-911000001");
		HSingApplication app = HSingApplication.getInstance();
		HSingService service = Robolectric.buildService(HSingService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HSingService.class), service.onBind(null));
		app.setPendingActivity(AboutActivity.class.getName());
		app.setPendingIntent(new Intent());
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("extra_tab_position", 2)).setup().get();

		ViewPager pager = (ViewPager) main.findViewById(R.id.activity_main_vp);
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
		assertEquals(3, tabs.getCount());
		assertEquals(SquareFragment.class, tabs.getItem(0).getClass());
		assertEquals(SessionListFragment.class, tabs.getItem(1).getClass());
		assertEquals(MeFragment.class, tabs.getItem(2).getClass());
		assertEquals(2, pager.getCurrentItem());
		ViewGroup bottom = (ViewGroup) main.findViewById(R.id.activity_main_bottom_tab);
		bottom.findViewById(1).performClick();
		assertEquals(1, pager.getCurrentItem());

		assertEquals(service, app.getService());
		assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(app.getPendingActivity());

		EventBus.EventMessage visitors = new EventBus.EventMessage(7008);
		visitors.value = 3;
		EventBus.getInstance().post(visitors);
		TextView badge = null;
		for (int i = 0; i < bottom.getChildCount(); i++) {
			if (bottom.getChildAt(i) instanceof RedPointView) {
				badge = (TextView) bottom.getChildAt(i);
			}
		}
		assertEquals(View.VISIBLE, badge.getVisibility());
		// visitors and the unread messages (earlier tests in this JVM may have left some in the store)
		assertEquals(String.valueOf(3 + SessionDao.getInstance(app).getUnreadCount()), badge.getText().toString());
	}
}
