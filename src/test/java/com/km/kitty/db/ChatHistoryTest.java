/*
 * Saves chat messages through IMMessageManager and reads them back by loading history and waiting
 * for event 6004; it also reads the session rows that saving leaves, through SessionDao.
 */
package com.km.kitty.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.km.kitty.HSingApplication;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.model.IMMessage;
import com.km.kitty.model.SessionItem;
import com.km.kitty.util.IMMessageManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The chat store through IMMessageManager, as IMEventDispatcher and PrivateChatActivity use it.
 */
@Config(application = HSingApplication.class)
public class ChatHistoryTest extends StoreTest {

	private final IMMessageManager manager = new IMMessageManager(context);

	private long save(int status, String body, long time) {
		// Status 2 gets 4242 in the argument after the opposite id and any other status gets 1;
		// the returned id is what updateMessageStatus and deleteMessage take below.
		return manager.saveMessage(manager.createMessage(0, 4242, status == 2 ? 4242 : 1, status, 35, body, 0, time, "kit"));
	}

	/** PrivateChatActivity's event 6004: the page oldest first, a separator before it and before each 10-minute gap. */
	private EventBus.EventMessage history() throws InterruptedException {
		final EventBus.EventMessage[] got = new EventBus.EventMessage[1];
		EventBus.EventListener listener = new EventBus.EventListener() {
			@Override
			public void onEvent(EventBus.EventMessage message) {
				got[0] = message;
			}
		};
		// Registered before the load so that its result cannot be missed.
		EventBus.getInstance().register(listener, 6004);
		IMMessageManager.loadHistory(6004, 4242, -1, false);
		// About 5 seconds in 20 ms steps: the sleep lets other threads work, and the idle runs
		// what they posted to the main looper.
		for (int i = 0; i < 250 && got[0] == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Unregistered so that a later call does not feed this listener too.
		EventBus.getInstance().unregister(listener);
		return got[0];
	}

	@Test
	public void historyComesBackOldestFirstWithSeparators() throws Exception {
		long t = 1500000000000L;
		// Saved out of time order, so the page shows sorting by time.
		save(2, "c", t + 3600000);
		save(2, "a", t);
		save(2, "b", t + 60000);
		EventBus.EventMessage page = history();
		ArrayList<String> bodies = new ArrayList<String>();
		for (Object o : (ArrayList<?>) page.items) {
			IMMessage m = (IMMessage) o;
			bodies.add(m.mItemViewType == 6 ? "|" : m.body);
		}
		assertEquals("[|, a, b, |, c]", bodies.toString());
		// The next cursor is the oldest time on the page, t.
		assertEquals(t, page.nextTimestamp);
		// one chat session with 3 unread, announced once as a say-hi (99) session
		ArrayList<String> sessions = new ArrayList<String>();
		for (SessionItem s : SessionDao.getInstance(context).getSessions()) {
			sessions.add(s.mType + ":" + s.mUnReadCount);
		}
		assertEquals("[99:1, 35:3]", sessions.toString());
	}

	/** A failed send gets status 6 (IMEventDispatcher.markSendFailed); the resend removes the failed row. */
	@Test
	public void failedSendIsMarkedThenRemovedForTheResend() throws Exception {
		long id = save(7, "hi", 1500000000000L);
		manager.updateMessageStatus(id, 6);
		// Index 1, since index 0 is the separator that opens the page.
		assertEquals(6, ((IMMessage) ((ArrayList<?>) history().items).get(1)).status);
		manager.deleteMessage(id);
		assertTrue(history().empty);
	}
}
