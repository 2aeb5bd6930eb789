/*
 * Signs in against the local servers, registers this test as a listener for event 401 and starts
 * two profile updates through UpdateUserInfoTask, keeping each posted message in a list. The first
 * update, a nick, must succeed with tag 1 and show up in the cached user. The second, a sign with
 * an emoji, must come back as a flagged error whose param is 4, the same number the task was
 * started with.
 */
package com.km.kitty.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.km.kitty.dispatch.EventBus;
import com.km.kitty.util.HttpClientTest;
import com.km.kitty.util.UserInfoManager;
import com.km.stub.Servers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A profile change goes to the server, updates the current user and ends in event 401.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateUserInfoTaskTest implements EventBus.EventListener {
	/**
	 * Filled by onEvent. Each update is awaited before the next one starts, so index 0 is always
	 * the nick message and index 1 the sign message.
	 */
	private final List<EventBus.EventMessage> events = new ArrayList<EventBus.EventMessage>();

	@BeforeClass
	public static void startServer() {
		// The servers run for the whole class, so the sign-in inside the test can reach them.
		Servers.start();
	}

	@AfterClass
	public static void stopServer() {
		Servers.stop();
	}

	@Override
	public void onEvent(EventBus.EventMessage msg) {
		events.add(msg);
	}

	@Test
	public void nickIsSavedAndEmojiRefused() throws Exception {
		int uid = HttpClientTest.signIn("+886-900000021");
		EventBus.getInstance().register(this, 401);
		new UpdateUserInfoTask(1, "nick", "Momo", null).start();
		// The update runs asynchronously, so the test waits for exactly one message before it
		// reads index 0.
		HttpClientTest.await(() -> events.size() == 1);
		assertTrue(events.get(0).success);
		assertEquals(1, events.get(0).tag);
		assertEquals("Momo", UserInfoManager.getInstance().getUserInfo(uid).nick);

		// The value holds a surrogate pair, one emoji character, and the assertions below expect
		// the update to be refused.
		new UpdateUserInfoTask(4, "sign", "hi \uD83D\uDE00", null).start();
		HttpClientTest.await(() -> events.size() == 2);
		EventBus.EventMessage refused = events.get(1);
		assertFalse(refused.success);
		assertTrue(refused.isError());
		assertTrue(refused.flag);
		assertEquals(4, refused.param);
		// Unregistering stops this listener from collecting 401 events from later tests.
		EventBus.getInstance().unregister(this);
	}
}
