/*
 * Robolectric tests that drive the app's IM path end to end against local API and relay servers.
 * Each test registers accounts over the HTTP API with register and api, logs the app in through
 * appLogin, and where a second user is needed, logs one in through peer on an ImLink of its own.
 * Results arrive through three shared collectors: loginListener fills logins, the peer's link
 * fills peerGot, and IMEventDispatcher listeners fill lists local to each test. Servers are
 * started in setUp and stopped in tearDown after the app logs out. waitFor pumps the main looper
 * while polling, so work posted there runs while the test waits.
 */
package com.km.kitty.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import JNI.pack.ImLink;
import JNI.pack.LoginJNI;
import JNI.pack.ProtoInterface;

import android.content.Intent;
import android.os.Looper;

import com.km.kitty.HSingApplication;
import com.km.kitty.activity.VideoChatActivity;
import com.km.kitty.model.IMMessage;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.SessionManager;
import com.km.stub.ApiServer;
import com.km.stub.ImRelay;
import com.km.stub.Servers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Two users through the IM relay: the app, logged in through SessionManager (user.login, then
 * JNI.pack) and heard through its dispatchers, and a peer on a relay link of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ImDispatchTest {
	// SHA-1 hex of "secret1", as the login screen sends it
	private static final String PASSWORD = "00926622605a2d6b8fe6156abba59d26700f49f8";

	/**
	 * Each entry is {subType, state} from one login callback; the lists are copy-on-write so
	 * callbacks on other threads can append while the test thread reads them.
	 */
	private final List<int[]> logins = new CopyOnWriteArrayList<>();
	private final LoginListener loginListener = (subType, state) -> logins.add(new int[] {subType, state});
	private final List<JSONObject> peerGot = new CopyOnWriteArrayList<>();
	/**
	 * The application singleton, used for its link state, user id and the activities it starts.
	 */
	private HSingApplication app;

	@Before
	public void setUp() {
		// Every test gets freshly started servers, so accounts registered in one test are on
		// servers that tearDown stops.
		Servers.start();
		app = HSingApplication.getInstance();
	}

	@After
	public void tearDown() {
		// Logout runs first, while the servers are still up, and the listener is removed so a
		// later test's logins list is not fed by this one.
		LoginJNI.logout();
		LoginDispatcher.getInstance().removeListener(loginListener);
		Servers.stop();
	}

	@Test
	public void keptMessageAndCallInviteReachTheApp() throws Exception {
		int me = register("+886-911000001");
		ImLink peer = peer("+886-911000002");
		List<IMMessage> got = new CopyOnWriteArrayList<>();
		IMEventDispatcher.getInstance().addChatListener(new ChatListener() {
			@Override
			public void onConnectStatus(int status) {
			}

			@Override
			public void onMessage(IMMessage msg) {
				got.add(msg);
			}
		});
		// sent while the app is offline: kept, then delivered at its login
		peer.send(ImLink.line("talk", "seq", 1, "to", me, "type", 35, "body", "hi"));
		// peerGot's first entry is the link's login reply from peer(), so a second entry means the
		// relay has answered the talk line.
		waitFor(() -> peerGot.size() == 2, 5);
		appLogin("+886-911000001");
		waitFor(() -> !got.isEmpty(), 5);
		assertEquals("hi", got.get(0).body);
		// peerUid was set by peer() above; the kept message names the sender as its opposite side.
		assertEquals(peerUid, got.get(0).oppositeId);
		// A message held while the app was offline arrives flagged as not online.
		assertFalse(got.get(0).isOnLine);

		// The call line's seq 7 is what the started activity must carry as extra_context.
		peer.send(ImLink.line("call", "seq", 7, "to", me, "img", ""));
		// waitFor asks once more at the end, so it only peeks
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5);
		// The activity is taken off the queue only here, after waitFor has finished peeking.
		Intent[] started = {shadowOf(app).getNextStartedActivity()};
		assertEquals(VideoChatActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals(7, started[0].getIntExtra("extra_context", 0));
		assertEquals(1, started[0].getIntExtra("extra_type", 0));
	}

	@Test
	public void sendIsAcknowledgedWithItsRow() throws Exception {
		register("+886-911000003");
		peer("+886-911000004");
		appLogin("+886-911000003");
		long[] sent = {-1};
		// sent stays -1 until the callback runs; it becomes 0 on failure and the row's dbId on
		// success, so the later check for > 0 needs a stored row.
		IMEventDispatcher.getInstance().addPrivateListener((success, dbId, seq) -> sent[0] = success ? dbId : 0);
		// as PrivateChatActivity sends a text
		IMEventDispatcher.getInstance().sendMessage(0, 0, peerUid, 35, "hello", 0L, "me", new JSONObject(), null);
		waitFor(() -> sent[0] != -1, 5);
		assertTrue(sent[0] > 0);
		waitFor(() -> peerGot.stream().anyMatch(j -> "hello".equals(j.optString("body"))), 5);
	}

	@Test
	public void secondLoginOfTheAccountKicksTheApp() throws Exception {
		register("+886-911000005");
		appLogin("+886-911000005");
		// The peer logs in with the very account the app is already using.
		peer("+886-911000005");
		// A login callback with subType 2 and state 1 is what the kick produces; after it, login
		// state, link and user id must all be cleared.
		waitFor(() -> logins.stream().anyMatch(r -> r[0] == 2 && r[1] == 1), 5);
		assertFalse(ProtoInterface.getInstance().isLoggedIn());
		assertFalse(app.isLinkConnected());
		assertEquals(0, app.getUserId());
	}

	@Test
	public void droppedLinkReconnects() throws Exception {
		register("+886-911000006");
		appLogin("+886-911000006");
		// Stopping the relay drops the app's link from the server side.
		ImRelay.stop();
		waitFor(() -> !app.isLinkConnected(), 5);
		ImRelay.start();
		// ReconnectThread waits ten seconds
		waitFor(() -> app.isLinkConnected(), 15);
		// The reconnect also logs in again, not just reopens the socket.
		assertTrue(ProtoInterface.getInstance().isLoggedIn());
	}

	@Test
	public void closedLinkIsNoLongerUsed() throws Exception {
		register("+886-911000007");
		appLogin("+886-911000007");
		// A connection-status event (method 1, sub_type 0) saying the link is down; the check
		// right after has no wait, so the dispatch clears the app's link flag before returning.
		IMEventDispatcher.getInstance().dispatchImEvent(new JSONObject().put("method", 1).put("sub_type", 0).put("isConnect", false));
		assertFalse(app.isLinkConnected());
	}

	/**
	 * Written by peer() and read by tests that compare senders against it.
	 */
	private int peerUid;

	/** Logs the app in with the account and waits for the IM login's result. */
	private void appLogin(String account) throws Exception {
		// The first login callback must have subType 1, and by then the app's link must be up.
		SessionManager.start(app, loginListener, 1, account, PASSWORD);
		waitFor(() -> !logins.isEmpty(), 5);
		assertEquals(1, logins.get(0)[0]);
		assertTrue(app.isLinkConnected());
	}

	/** The other user: logs in over the API, then on its own relay link. */
	private ImLink peer(String account) throws Exception {
		// checkPhone reports uid 0 for an unknown account, so only then is the account registered;
		// the kick test reuses an already registered one.
		if (api("user.checkPhone", "account", account).getJSONObject("response_data").getInt("uid") == 0) {
			register(account);
		}
		// Type "1" is passed as a string because api takes only string values.
		JSONObject user = api("user.login", "account", account, "password", PASSWORD, "type", "1").getJSONObject("response_data");
		peerUid = user.getInt("uid");
		// Every line the relay sends to the peer is appended to peerGot.
		ImLink link = new ImLink(AppConfig.gatewayHost, ImRelay.PORT, (l, line) -> peerGot.add(line));
		link.open(peerUid, user.getString("token"));
		waitFor(() -> !peerGot.isEmpty(), 5);
		// The first line back is the link login's reply, whose "ok" must be true.
		assertTrue(peerGot.get(0).getBoolean("ok"));
		return link;
	}

	/** Registers the phone account with its SMS code; returns the uid. */
	private static int register(String account) throws Exception {
		// sendCode comes first so the API server has a code for this account that smsCode can hand
		// back.
		api("user.sendCode", "account", account);
		return api("user.register", "account", account, "password", PASSWORD, "code", ApiServer.smsCode(account))
				.getJSONObject("response_data").getInt("uid");
	}

	private static JSONObject api(String action, String... params) throws Exception {
		// params alternate key, value; an odd count throws. Only values are URL-encoded, so
		// "+886-911000001" goes out with "+" as %2B.
		StringBuilder query = new StringBuilder("action=" + action);
		for (int i = 0; i < params.length; i += 2) {
			query.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.apiBaseUrl + "?" + query).openConnection();
		// The whole body is read as UTF-8 and parsed as one JSON object; an error status makes
		// getInputStream throw instead.
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Runs the main looper until the condition holds, at most the given seconds. */
	private static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
		// The limit is in seconds; 5 gives a deadline 5000 ms from now.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// The condition is evaluated once more after the loop, so a condition with side effects
		// runs an extra time; that is why the call test only peeks.
		assertTrue(condition.getAsBoolean());
	}
}
