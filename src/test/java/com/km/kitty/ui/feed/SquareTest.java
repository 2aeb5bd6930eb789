/*
 * Before each test, starts the servers and makes two users with nicks, which leaves ann as the
 * signed-in user. A bare Host activity carries SquareFragment; its first child fragment is the
 * trace list and its second the recommendation pager. The trace test checks the empty state, a
 * followed user's row and its tap, and that failed calls keep the rows. The recommendation test
 * checks the order of both grids, that both are saved in ChatSettings, and that a reopen with no
 * network shows them again.
 */
package com.km.kitty.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.fragment.RecommendListFragment;
import com.km.kitty.fragment.TraceListFragment;
import com.km.kitty.ui.activity.UserSpaceActivity;
import com.km.kitty.ui.base.BaseRecyclerAdapter;
import com.km.kitty.util.ChatSettings;
import com.km.kitty.util.HttpClientTest;
import com.km.stub.ApiServer;
import com.km.stub.Servers;
import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Square against the stand-in server: traces of the users I follow, hot and new
 * recommendations, and a user opened from either.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {
	/** The Square's host (MainActivity in the app). */
	public static class Host extends AppCompatActivity implements SquareFragment.TabChangeListener {
		/**
		 * Tab changes are not under test, so the listener does nothing.
		 */
		@Override
		public void onTabChanged(int tab) {
		}
	}

	/**
	 * User ids from setUp, used as follow targets and compared with the uid carried by an opened
	 * user space.
	 */
	private int bob, ann;

	@Before
	public void setUp() throws Exception {
		Servers.start();
		bob = user("+886-933000001", "bob");
		ann = user("+886-933000002", "ann");
	}

	@After
	public void tearDown() {
		Servers.stop();
	}

	/** A signed-in user with a nick: the app is signed in as the last one made. */
	static int user(String account, String nick) throws Exception {
		int uid = HttpClientTest.signIn(account);
		RequestParams p = new RequestParams();
		p.put("nick", nick);
		// The nick is what the rows show, which lets a row be matched to bob or ann.
		HttpClientTest.call("user", "updateUinfo", p);
		return uid;
	}

	private static SquareFragment openSquare() {
		// A plain host activity is enough. The fragment is added with commitNow and the main
		// looper is idled so its child fragments and views exist when the caller reads them.
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		SquareFragment square = new SquareFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, square).commitNow();
		ShadowLooper.idleMainLooper();
		return square;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the view and returns the user space the tap opened. */
	private static int openedUser(View v) {
		v.performClick();
		Intent next = shadowOf(HSingApplication.getInstance()).getNextStartedActivity();
		// Fails the test if the tap opened anything other than a user space.
		assertEquals(UserSpaceActivity.class.getName(), next.getComponent().getClassName());
		return next.getIntExtra("extra_uid", 0);
	}

	@Test
	public void tracesListTheUsersIFollowAndOpenTheirSpace() throws Exception {
		final TraceListFragment traces = (TraceListFragment) openSquare().getFragments().get(0);
		final View root = traces.getView();
		// With no follows yet, the trace list shows its no-data view with the no-focus message.
		HttpClientTest.await(() -> root.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		assertEquals(traces.getString(R.string.no_focus_msg), text(root, R.id.layout_no_data_text));

		RequestParams p = new RequestParams();
		p.put("videoUid", bob);
		// The signed-in ann follows bob through fans/watch, so the refresh should list exactly one
		// trace, bob's.
		HttpClientTest.call("fans", "watch", p);
		traces.onRefresh();
		final RecyclerView list = (RecyclerView) root.findViewById(R.id.trace_list_recyclerview);
		// Both the adapter count and a laid-out child are awaited, so the row view can be read at
		// index 0.
		HttpClientTest.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("bob", text(row, R.id.item_trace_list_name));
		assertEquals(bob, openedUser(row.findViewById(R.id.item_trace_list_rl)));

		// a refresh and a load-more that fail keep the list; the next refresh replaces it
		ApiServer.stop();
		// Only the API server is stopped, so the next refresh and load-more fail.
		final SwipeRefreshLayout refresh = (SwipeRefreshLayout) root.findViewById(R.id.trace_list_refresh);
		// Refreshing is set by hand so the wait can see the fragment clear it once the failed call
		// ends.
		refresh.setRefreshing(true);
		traces.onRefresh();
		HttpClientTest.await(() -> !refresh.isRefreshing());
		// A failed refresh must not fall back to the empty state.
		assertNotEquals(View.VISIBLE, root.findViewById(R.id.nodata).getVisibility());
		traces.onLoadMore();
		// The failed load-more is allowed to run out before the servers come back.
		HttpClientTest.settle();
		// setUp restarts the servers and makes both users again, which reassigns bob's id, so bob
		// has to be followed once more before the refresh that replaces the list.
		setUp();
		p = new RequestParams();
		p.put("videoUid", bob);
		HttpClientTest.call("fans", "watch", p);
		refresh.setRefreshing(true);
		traces.onRefresh();
		HttpClientTest.await(() -> !refresh.isRefreshing());
		assertEquals(1, list.getAdapter().getItemCount());
	}

	@Test
	public void hotAndNewRecommendationsAreKeptForTheNextOpen() throws Exception {
		RequestParams p = new RequestParams();
		p.put("videoUid", bob);
		// Following bob gives him one follower and ann none, and that decides the hot order
		// checked below.
		HttpClientTest.call("fans", "watch", p);
		Fragment recommend = openSquare().getFragments().get(1);
		final RecyclerView hot = list(recommend, 0), fresh = list(recommend, 1);
		HttpClientTest.await(() -> rows(hot) == 2 && rows(fresh) == 2 && fresh.getChildCount() > 1);
		// hot: the most followed first; new: the newest account first
		assertEquals("bob", text(hot.getChildAt(0), R.id.item_recommend_content_name));
		assertEquals("ann", text(fresh.getChildAt(0), R.id.item_recommend_content_name));
		// These two keys hold the saved lists that the next open reads back.
		assertNotNull(ChatSettings.getInstance().getString("save_hot_data", null));
		assertNotNull(ChatSettings.getInstance().getString("save_new_data", null));

		// the next open shows both lists from the cache, with no network
		ConnectivityManager cm = (ConnectivityManager) HSingApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the reopened fragment cannot fetch, so two rows in each grid can
		// only come from the saved data.
		shadowOf(cm).setActiveNetworkInfo(null);
		recommend = openSquare().getFragments().get(1);
		RecyclerView cachedHot = list(recommend, 0);
		assertEquals(2, rows(cachedHot));
		assertEquals(2, rows(list(recommend, 1)));
		// The reopened grid is measured and laid out by hand at 480 by 2000 so that its second row
		// has a view to tap.
		cachedHot.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		cachedHot.layout(0, 0, 480, 2000);
		assertEquals(ann, openedUser(cachedHot.getChildAt(1).findViewById(R.id.item_recommend_content_icon)));
	}

	private static int rows(RecyclerView list) {
		// Counts the adapter's data items, which can differ from the number of laid-out children.
		return ((BaseRecyclerAdapter<?>) list.getAdapter()).getDataCount();
	}

	/** The grid of the hot (0) or new (1) page. */
	private static RecyclerView list(Fragment recommend, int page) {
		// Child fragments follow page order, and their type argument is page plus one: hot is type
		// 1 and new is type 2.
		Fragment f = recommend.getChildFragmentManager().getFragments().get(page);
		assertEquals(page + 1, f.getArguments().getInt("type"));
		return (RecyclerView) ((RecommendListFragment) f).getView().findViewById(R.id.recylcer);
	}
}
