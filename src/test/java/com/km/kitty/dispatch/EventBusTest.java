/*
 * Tests EventBus delivery and the message's field aliases. Recorder listeners collect what
 * arrives. Posts from a worker thread are queued to the main looper and appear only after it is
 * idled, while posts from the test thread, which is the main looper's thread under Robolectric,
 * arrive at once. The later tests set fields under one name and read them under another, so each
 * pair shows two names sharing one value.
 */
package com.km.kitty.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.km.kitty.dispatch.EventBus.EventMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusTest {

	/** Records what it gets and whether it got it on the main looper. */
	static class Recorder implements EventBus.EventListener {
		final List<EventMessage> got = new ArrayList<>();
		boolean onMain = true;

		@Override
		public void onEvent(EventMessage message) {
			// The &= keeps onMain false once any delivery comes off the main looper.
			onMain &= Looper.myLooper() == Looper.getMainLooper();
			got.add(message);
		}
	}

	private final EventBus bus = EventBus.getInstance();

	@Before
	public void fresh() {
		// The bus is a shared singleton, so it is re-initialised before each test.
		bus.init();
	}

	private void postFromWorker(final EventMessage m) throws InterruptedException {
		Thread t = new Thread(() -> bus.post(m));
		t.start();
		// The join makes sure post has returned before the test checks what arrived.
		t.join();
	}

	/** A post off the main thread reaches the listeners of its id on the main looper, and only them. */
	@Test
	public void routesByIdOnMainLooper() throws Exception {
		Recorder focus = new Recorder();
		Recorder unfocus = new Recorder();
		bus.register(focus, 3103, 3203);
		bus.register(unfocus, 3203);
		postFromWorker(new EventMessage(3103));
		// Nothing has arrived yet, because the worker's post waits on the main looper.
		assertTrue(focus.got.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, focus.got.size());
		assertTrue(focus.onMain);
		// unfocus listens only to 3203, so the 3103 post skips it.
		assertTrue(unfocus.got.isEmpty());

		bus.post(new EventMessage(3203));
		// Posted from the test thread, it is delivered without idling, to both listeners of 3203.
		assertEquals(2, focus.got.size());
		assertEquals(1, unfocus.got.size());
	}

	/** After unregister nothing arrives, also for a post made before it but delivered after. */
	@Test
	public void unregisterStopsDelivery() throws Exception {
		Recorder r = new Recorder();
		bus.register(r, 401, 108);
		postFromWorker(new EventMessage(401));
		// Unregistered while the 401 post is still queued.
		bus.unregister(r);
		shadowOf(Looper.getMainLooper()).idle();
		bus.post(new EventMessage(108));
		assertTrue(r.got.isEmpty());
	}

	/** FansManager's names reach UserFocusFragment, UserListAdapter and PrivateChatActivity. */
	@Test
	public void fansResultReadUnderReadersNames() {
		Recorder r = new Recorder();
		bus.register(r, 3101, 3403);
		EventMessage m = new EventMessage(3101);
		m.arg1 = 7;
		m.result = 42;
		m.targetUid = 9;
		m.success = true;
		bus.post(m);
		EventMessage got = r.got.get(0);
		// arg1 reads back as hostUid, result as both fansCount and data, and the id as type.
		assertEquals(7, got.hostUid);
		assertEquals(42, got.fansCount);
		assertEquals(42, got.data);
		assertEquals(3101, got.type);
		assertEquals(3101, got.id);
		assertFalse(got.isFailed());

		EventMessage failed = new EventMessage(3403);
		failed.errorMessage = "no";
		failed.parseFailed = true;
		bus.post(failed);
		// errorMessage reads back as text, and parseFailed makes isError and hasError true.
		assertEquals("no", r.got.get(1).text);
		assertTrue(r.got.get(1).isError() && r.got.get(1).hasError());
	}

	/** HistoryLoadTask (once MessageDispatcher) and IMEventDispatcher (once EventCenter) to their readers. */
	@Test
	public void historyAndBackgroundEventsReadUnderReadersNames() {
		Recorder r = new Recorder();
		bus.register(r, 6004, 7005);
		EventMessage history = new EventMessage(6004);
		ArrayList<Object> items = new ArrayList<>();
		history.oppositeId = 12;
		history.hasData = true;
		history.items = items;
		history.nextTimestamp = 1234L;
		bus.post(history);
		EventMessage got = r.got.get(0);
		// oppositeId reads back as key, hasData as success, items as the same list under payload,
		// and nextTimestamp as timestamp.
		assertEquals(12, got.key);
		assertTrue(got.success);
		assertSame(items, got.payload);
		assertEquals(1234L, got.timestamp);

		EventMessage call = new EventMessage(7005);
		call.uid = 5;
		call.active = false;
		bus.post(call);
		// uid reads back as extra, active as value, and the id as code.
		assertEquals(5, r.got.get(1).extra);
		assertEquals(false, r.got.get(1).value);
		assertEquals(7005, r.got.get(1).code);
	}

	/** A name the poster sets is kept: 401's failure kind (param) stays apart from its field tag. */
	@Test
	public void setNamesAreKept() {
		Recorder r = new Recorder();
		bus.register(r, 401);
		EventMessage m = new EventMessage(401);
		m.tag = 3;
		m.param = 2;
		bus.post(m);
		// tag reads back as arg, while param keeps its own value and data is left null.
		assertEquals(3, r.got.get(0).arg);
		assertEquals(2, r.got.get(0).param);
		assertNull(r.got.get(0).data);
	}
}
