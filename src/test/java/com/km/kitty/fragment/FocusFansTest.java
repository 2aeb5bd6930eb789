/*
 * Robolectric test of the follows and fans list screen with accounts made through SpaceTestBase.
 * One account follows the other with "fans watch", the app is switched back to the followed one,
 * and the fans list is opened, read and used to follow back. It then checks that a list fetch
 * refused for a bad token leaves the local follow state, and opens the follows list to find the
 * new follow there.
 */
package com.km.kitty.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.ui.activity.me.UserFocusFansActivity;
import com.km.kitty.util.FansManager;
import com.km.kitty.util.HttpClientTest;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My fans and my follows (UserFocusFansActivity with UserFocusFragment) against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusFansTest extends SpaceTestBase {

	/** The list of uid's follows (type 1) or fans (2), shown without change animations. */
	private static RecyclerView open(int uid, int type) {
		// extra_type picks the list: 1 for follows, 2 for fans.
		Intent intent = new Intent(HSingApplication.getInstance(), UserFocusFansActivity.class)
				.putExtra("extra_uid", uid).putExtra("extra_type", type);
		// setup() takes the activity through create, start and resume, so the list view exists.
		UserFocusFansActivity activity = Robolectric.buildActivity(UserFocusFansActivity.class, intent).setup().get();
		RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.ptr_recyclerview)).getRefreshableView();
		// With no item animator, a row re-bound after a change shows its new text at once.
		list.setItemAnimator(null);
		return list;
	}

	private static String row(RecyclerView list, int pos, int id) {
		// A fixed 480 by 2000 layout makes the rows real children; getChildAt(pos) counts visible
		// children, which match adapter positions only while the list is unscrolled.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return ((TextView) list.getChildAt(pos).findViewById(id)).getText().toString();
	}

	@Test
	public void myFansAndFollowsAndFollowBack() throws Exception {
		int me = user("Star");
		int fan = user("Fan");
		// user("Fan") left the app signed in as the fan, so this call is the fan following me.
		call("fans", "watch", "videoUid", me);
		// Back to me before any screen opens, so the list shows my fans.
		as(me);

		RecyclerView fans = open(me, 2);
		await(() -> fans.getAdapter().getItemCount() > 0);
		assertEquals("Fan", row(fans, 0, R.id.item_new_fans_name));
		assertEquals("Follow", row(fans, 0, R.id.item_new_fans_focus));
		fans.getChildAt(0).findViewById(R.id.item_new_fans_focus).performClick();
		// The label only changes after the follow request comes back, so it is awaited.
		await(() -> row(fans, 0, R.id.item_new_fans_focus).equals("Following each other"));
		assertTrue(FansManager.getInstance().isFriend(fan));
		// a list refused for an expired session leaves my follows as they are
		String token = HSingApplication.getInstance().getToken();
		// A bad token makes the server refuse fetchList(1); settle lets that request finish before
		// the real token is restored.
		HSingApplication.getInstance().setToken("expired");
		FansManager.getInstance().fetchList(1);
		HttpClientTest.settle();
		HSingApplication.getInstance().setToken(token);
		assertTrue(FansManager.getInstance().isFocused(fan));
		// The server's follow list must also hold the fan, quoted as a string uid.
		assertTrue(((JSONArray) call("fans", "getSubscribeList", "uid", me)).toString().contains("\"" + fan + "\""));

		RecyclerView follows = open(me, 1);
		await(() -> follows.getAdapter().getItemCount() > 0);
		assertEquals("Fan", row(follows, 0, R.id.item_new_fans_name));
	}
}
