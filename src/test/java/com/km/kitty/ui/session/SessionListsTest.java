/*
 * Extends StoreTest for its context and local stores, writes sessions and notices straight into
 * SessionDao and ChatDb, and builds the session screens on top of them. The list test checks
 * unread counts, a rebound row's title, opening a chat and a long-press delete. The say-hi test
 * checks the system sessions after a recreate, and the notice test runs four screens over their
 * message types. After each test the SessionManager singleton is cleared so the next test gets a
 * new one.
 */
package com.km.kitty.ui.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.activity.PrivateChatActivity;
import com.km.kitty.db.ChatDb;
import com.km.kitty.db.SessionDao;
import com.km.kitty.db.StoreTest;
import com.km.kitty.fragment.SessionListFragment;
import com.km.kitty.model.MessageItem;
import com.km.kitty.model.SessionItem;
import com.km.kitty.ui.base.BaseRecyclerAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * The session list and the system message lists, on the local stores.
 */
@Config(application = HSingApplication.class)
public class SessionListsTest extends StoreTest {

	@After
	public void dropManager() throws Exception {
		// SessionManager keeps a static instance; setting it to null through reflection makes the
		// next test build a fresh one.
		Field f = SessionManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * Each call adds a separate session with name u plus the uid and body hi, so repeated adds for
	 * one uid raise its unread count: three adds for 4242 show as 3.
	 */
	private void session(int type, int uid, int speaker) {
		SessionItem s = new SessionItem();
		s.mType = type;
		s.mUid = uid;
		s.mName = "u" + uid;
		s.mBody = "hi";
		s.mTime = System.currentTimeMillis();
		s.mSpeakUid = speaker;
		SessionDao.getInstance(context).addSession(s);
	}

	private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
		// Measuring and laying out creates the holders; otherwise findViewHolderForAdapterPosition
		// could find none.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list.findViewHolderForAdapterPosition(position);
	}

	@Test
	public void rowsShowUnreadCountsOpenTheChatAndDeleteOnLongPress() throws Exception {
		// One type 98 session and three type 35 sessions from 4242: the chat lists first with 3
		// unread and the fans row second with 1.
		session(98, 77, 77);
		for (int i = 0; i < 3; i++) {
			session(35, 4242, 4242);
		}
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SessionListFragment(0)).commitNow();
		ShadowLooper.idleMainLooper();
		RecyclerView list = (RecyclerView) host.findViewById(R.id.listview);
		View chat = row(list, 0).itemView;
		assertEquals("3", ((TextView) chat.findViewById(R.id.msg_list_item_unread)).getText().toString());
		assertEquals("1", ((TextView) row(list, 1).itemView.findViewById(R.id.msg_list_item_unread)).getText().toString());
		// the fans row's holder, bound again to the chat of a user not known yet, shows the session's name
		RecyclerView.ViewHolder fans = row(list, 1);
		list.getAdapter().bindViewHolder(fans, 0);
		assertEquals("u4242", ((TextView) fans.itemView.findViewById(R.id.msg_list_item_title)).getText().toString());
		chat.performClick();
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(PrivateChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(4242, open.getIntExtra("extra_opposite_uid", 0));
		// A long press asks through a dialog; after OK and idling, one session is left in both the
		// store and the adapter.
		chat.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_bottom_ok).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, SessionDao.getInstance(context).getSessions().size());
		assertEquals(1, ((BaseRecyclerAdapter<?>) list.getAdapter()).getDataCount());
	}

	@Test
	public void sayHiListsTheSystemSessions() {
		session(98, 77, 77);
		session(101, 78, 78);
		session(35, 4242, 4242);
		// also after the screen is recreated, as on a rotation
		SessionHiActivity hi = Robolectric.buildActivity(SessionHiActivity.class).setup().recreate().get();
		ShadowLooper.idleMainLooper();
		assertEquals(1, hi.getSupportFragmentManager().getFragments().size());
		RecyclerView list = (RecyclerView) hi.findViewById(R.id.listview);
		// Of the three sessions, only types 98 and 101 are listed here; the type 35 chat is left
		// out.
		assertEquals(2, ((BaseRecyclerAdapter<?>) list.getAdapter()).getDataCount());
	}

	/** Gift (101), praise notice (102), fans (98) and comment (103) lists: shown, then one deleted. */
	@Test
	public void noticeListsShowTheirMessagesAndDeleteOne() throws Exception {
		int[] types = { 101, 102, 98, 103 };
		Class<?>[] screens = { SessionGiftActivity.class, SessionNoticeActivity.class, SessionFansActivity.class,
				SessionCommentActivity.class };
		for (int k = 0; k < types.length; k++) {
			// Each type gets two notices before its screen is built, so the screen opens with two
			// rows.
			for (int i = 0; i < 2; i++) {
				MessageItem m = new MessageItem();
				m.mType = types[k];
				m.mUid = 500 + i;
				m.mName = "n" + i;
				m.mBody = "b" + i;
				m.mTime = System.currentTimeMillis();
				ChatDb.getInstance(context).insertNotice(m);
			}
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<Activity>) screens[k]).setup().get();
			ShadowLooper.idleMainLooper();
			View list = screen.findViewById(R.id.listview);
			// Some of these screens use an AdapterView and some a RecyclerView, so each branch
			// counts rows and starts the delete in its own way.
			if (list instanceof AdapterView) {
				assertEquals(screens[k].getSimpleName(), 2, ((AdapterView<?>) list).getCount());
				((AdapterView<?>) list).getOnItemLongClickListener().onItemLongClick(null, null, 0, 0);
			} else {
				assertEquals(2, ((BaseRecyclerAdapter<?>) ((RecyclerView) list).getAdapter()).getDataCount());
				row((RecyclerView) list, 0).itemView.performLongClick();
			}
			ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_bottom_ok).performClick();
			ShadowLooper.idleMainLooper();
			// After OK, one of the two notices of this type is left in ChatDb.
			assertEquals(screens[k].getSimpleName(), 1, ChatDb.getInstance(context).getMessages(types[k], 0, 20).size());
		}
	}
}
