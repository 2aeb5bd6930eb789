/*
 * Tests video calls between the app's logged-in user and a second account that talks to the IM
 * relay over its own ImLink, which records every line it receives in peerGot. setUp starts the
 * servers, reports a camera and a microphone, binds HSingService, registers both accounts, logs
 * the app in and loads both users, then opens the peer's link. tearDown closes the screens and the
 * link, logs out, and puts back ImRelay.second and ApiServer.purchaseCheck, which some tests
 * change. Tests act on the app's screens, then wait for peer events by their method number,
 * pumping the main looper until a condition holds.
 */
package com.km.kitty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import JNI.pack.ImLink;
import JNI.pack.LoginJNI;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.call.CameraManager;
import com.km.kitty.dispatch.LoginDispatcher;
import com.km.kitty.dispatch.LoginListener;
import com.km.kitty.model.UserInfo;
import com.km.kitty.service.HSingService;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.SessionManager;
import com.km.kitty.util.UserInfoManager;
import com.km.stub.ApiServer;
import com.km.stub.ImRelay;
import com.km.stub.Servers;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Video calls between the app's user and a peer on a relay link of its own, through the stand-in
 * API server and IM relay.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
	// SHA-1 hex of "secret1", as the login screen sends it
	private static final String PASSWORD = "00926622605a2d6b8fe6156abba59d26700f49f8";

	/**
	 * Copy-on-write so that the test can stream over the list while the link's callback keeps
	 * adding lines.
	 */
	private final List<JSONObject> peerGot = new CopyOnWriteArrayList<>();
	/**
	 * Controllers of the screens opened through open, so that closeScreens can tear down each one
	 * between phases and at the end.
	 */
	private final List<ActivityController<?>> screens = new CopyOnWriteArrayList<>();
	/**
	 * The subType the listener last reported; -1 until the first report, and setUp waits for 1.
	 */
	private volatile int login = -1;
	private final LoginListener loginListener = (subType, state) -> login = subType;
	private HSingApplication app;
	private int me, peerUid;
	/**
	 * The peer's token authenticates peerApi calls and opens the peer's link.
	 */
	private String peerToken;
	private ImLink peer;
	/**
	 * The peer as the app's UserInfoManager loaded it, passed to the call screen as
	 * extra_user_info.
	 */
	private UserInfo peerInfo;

	/** The store's own receipt check (the billing stand-in's, once loaded), put back after each test. */
	private final java.util.function.BiPredicate<String, String> storeCheck = ApiServer.purchaseCheck;

	@Before
	public void setUp() throws Exception {
		Servers.start();
		app = HSingApplication.getInstance();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
		HSingService service = Robolectric.setupService(HSingService.class);
		// Any bindService for HSingService receives this service's binder, so the app works with a
		// real service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HSingService.class), service.onBind(null));
		app.startServices();
		// The peer is registered first and named Peer, the name the call and rating screens must
		// later show.
		JSONObject p = register("+886-912000002");
		peerUid = p.getInt("uid");
		peerToken = p.getString("token");
		peerApi("user.updateUinfo", "nick", "Peer");
		me = register("+886-912000001").getInt("uid");
		// The app logs in with the same hash register used; loginListener sets login when the
		// dispatcher reports.
		SessionManager.start(app, loginListener, 1, "+886-912000001", PASSWORD);
		await(() -> login == 1);
		UserInfoManager.getInstance().loadMyInfo(null, null);
		// The three-argument call asks for the peer; the wait then polls the one-argument form
		// until it returns non-null and keeps that result.
		UserInfoManager.getInstance().getUserInfo(peerUid, null, null);
		await(() -> UserInfoManager.getInstance().getCurrentUser() != null
				&& (peerInfo = UserInfoManager.getInstance().getUserInfo(peerUid)) != null);
		peer = new ImLink(AppConfig.gatewayHost, ImRelay.PORT, (l, line) -> peerGot.add(line));
		peer.open(peerUid, peerToken);
		// Waiting for the first line means the peer's link is up before any test acts.
		await(() -> !peerGot.isEmpty());
	}

	@After
	public void tearDown() {
		closeScreens();
		peer.close();
		LoginJNI.logout();
		LoginDispatcher.getInstance().removeListener(loginListener);
		ImRelay.second = 1000;
		ApiServer.purchaseCheck = storeCheck;
		Servers.stop();
	}

	/**
	 * The video button follows the peer's switch: with 0 it is disabled, and after the peer sets 1
	 * and the chat screen goes through stop, restart and resume, it is enabled.
	 */
	@Test
	public void callStartsFromTheChatWhenTheOtherUserTakesCalls() throws Exception {
		peerApi("user.updateUinfo", "switch", "0");
		ActivityController<PrivateChatActivity> c = open(PrivateChatActivity.class,
				new Intent(app, PrivateChatActivity.class).putExtra("extra_opposite_uid", peerUid));
		View video = c.get().findViewById(R.id.private_chat_video);
		await(() -> !video.isEnabled());
		peerApi("user.updateUinfo", "switch", "1");
		c.pause().stop().restart().start().resume();
		await(video::isEnabled);
		video.performClick();
		Intent call = shadowOf(c.get()).getNextStartedActivity();
		// Type 0 is the app calling out; the default 1 makes a missing extra fail.
		assertEquals(0, call.getIntExtra("extra_type", 1));
		open(VideoChatActivity.class, call);
		assertEquals(me, await(301).getInt("fromUid"));
	}

	/**
	 * After the peer blacklists the app's user the button still enables, but the call screen
	 * closes with the blacked_video message and the peer never gets a 301.
	 */
	@Test
	public void callToAUserWhoBlockedMeIsRefused() throws Exception {
		peerApi("fans.addblacklist", "peerUid", String.valueOf(me));
		ActivityController<PrivateChatActivity> c = open(PrivateChatActivity.class,
				new Intent(app, PrivateChatActivity.class).putExtra("extra_opposite_uid", peerUid));
		View video = c.get().findViewById(R.id.private_chat_video);
		await(video::isEnabled);
		video.performClick();
		VideoChatActivity call = open(VideoChatActivity.class, shadowOf(c.get()).getNextStartedActivity()).get();
		await(call::isFinishing);
		assertEquals(c.get().getString(R.string.blacked_video),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_message)).getText().toString());
		assertTrue(peerGot.stream().noneMatch(j -> j.optInt("method") == 301));
	}

	@Test
	public void incomingCallIsAnswered() throws Exception {
		VideoChatActivity a = peerCalls();
		assertEquals(View.VISIBLE, a.findViewById(R.id.video_receive_rl).getVisibility());
		assertEquals("Peer", text(a, R.id.item_video_receive_name));
		a.findViewById(R.id.video_answer_iv).performClick();
		// Answering must send 303 to the peer before the media connects and the call window
		// replaces the ring layout.
		await(303);
		connected(a);
		assertEquals(View.GONE, a.findViewById(R.id.video_receive_rl).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.video_window_rl).getVisibility());
	}

	@Test
	public void incomingCallIsRefused() throws Exception {
		VideoChatActivity a = peerCalls();
		a.findViewById(R.id.item_video_receive_hangup).performClick();
		assertEquals(me, await(304).getInt("actionUid"));
		// Checked without waiting, so the screen must finish within the click itself.
		assertTrue(a.isFinishing());
	}

	/**
	 * The caller's Back sends 302, the callee's Back sends 304, and the peer quitting the call it
	 * started closes the app's screen and brings 308.
	 */
	@Test
	public void backWhileItRingsEndsTheCallForBoth() throws Exception {
		VideoChatActivity a = callPeer();
		a.onBackPressed();
		assertEquals(me, await(302).getInt("uid"));
		await(a::isFinishing);
		// Closing screens between phases keeps the next started activity and screen tied to the
		// new call.
		closeScreens();
		VideoChatActivity b = peerCalls();
		b.onBackPressed();
		assertEquals(me, await(304).getInt("actionUid"));
		await(b::isFinishing);
		closeScreens();
		// the peer's Back on its ringing call: the app's screen closes and the peer gets 308
		VideoChatActivity c = peerCalls();
		peer.send(ImLink.line("quit", "channelId", 0));
		await(c::isFinishing);
		await(308);
	}

	/**
	 * The test ends calls three ways: the caller hangs up, getting 302; nobody answers; and an
	 * answered call is closed from the call window, getting 306 with retcode 0.
	 */
	@Test
	public void callIsCancelledHungUpOrRingsOut() throws Exception {
		VideoChatActivity a = callPeer();
		a.findViewById(R.id.video_hangup_iv).performClick();
		await(302);
		assertTrue(a.isFinishing());
		closeScreens();
		// no answer: the app gives up after 30 s and the relay ends the invite for the peer
		ImRelay.second = 20;
		a = callPeer();
		// The app's 30 s limit runs on the main looper, so idling 30 s of looper time ends the
		// call at once.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertTrue(a.isFinishing());
		await(308);
		closeScreens();
		ImRelay.second = 1000;
		a = callPeer();
		peerAnswers(a);
		a.findViewById(R.id.window_close_iv).performClick();
		assertEquals(0, await(306).getInt("retcode"));
		await(a::isFinishing);
	}

	/**
	 * One switch button must select the back camera before the answer and the other switch the
	 * front after it. The window's video button must release local video.
	 */
	@Test
	public void cameraSwitchesAndOwnVideoStops() throws Exception {
		VideoChatActivity a = callPeer();
		a.findViewById(R.id.video_switch_iv).performClick();
		assertTrue(CameraManager.getInstance().backCamera);
		peerAnswers(a);
		a.findViewById(R.id.switch_iv_other).performClick();
		assertFalse(CameraManager.getInstance().backCamera);
		a.findViewById(R.id.window_video_switch_iv).performClick();
		assertTrue(CameraManager.getInstance().localVideoReleased);
	}

	@Test
	public void callIsTimedAndChargedByTheMinute() throws Exception {
		// The peer's price is 50; with 60 coins bought, the answered call must be ended by the
		// money running out.
		peerApi("user.updateuprice", "price", "50");
		buyCoins();
		VideoChatActivity a = callPeer();
		// the relay's call clock runs fast from the answer on
		ImRelay.second = 20;
		peerAnswers(a);
		assertEquals(50, await(303).getInt("charge"));
		// three seconds on (and a half: a tick due at the very end may wait for the next run)
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		assertEquals("00:04", text(a, R.id.window_video_chat_count));
		assertTrue(text(a, R.id.window_free_video_tip).contains("27"));
		// the peer's app goes to the background (200) and comes back (201)
		peer.send(ImLink.line("talk", "seq", 8, "to", me, "type", 200));
		await(() -> a.getString(R.string.video_chat_background).equals(text(a, R.id.window_video_connecting_iv)));
		peer.send(ImLink.line("talk", "seq", 9, "to", me, "type", 201));
		await(() -> a.findViewById(R.id.window_video_connecting_iv).getVisibility() == View.GONE);
		// 60 coins pay the first minute after the free time (50), not the second: the call ends
		JSONObject end = await(306);
		assertEquals(2, end.getInt("retcode"));
		assertEquals(50, end.getInt("money"));
		// Waits for the end dialog; its cancel must start the rating screen with the 50 cost.
		value(ShadowDialog::getLatestDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_bottom_cancel).performClick();
		Intent rate = shadowOf(a).getNextStartedActivity();
		assertEquals(EvaluateActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals(50, rate.getIntExtra("extra_cost", 0));
		// 60 coins less the 50 charged leaves 10 on the server.
		assertEquals(10, peerApi("user.getUinfo", "uid", "" + me).getJSONObject("wallet").getInt("balance"));
	}

	/**
	 * The first gift is sent during an answered call: the peer must get a type 55 line with gift
	 * 2001, and the wallet must drop from 60 to 50.
	 */
	@Test
	public void giftIsSentDuringTheCall() throws Exception {
		buyCoins();
		VideoChatActivity a = callPeer();
		peerAnswers(a);
		a.findViewById(R.id.window_video_gift_iv).performClick();
		View panel = a.giftPanel.getContentView();
		GridView grid = (GridView) panel.findViewById(R.id.gift_panel_grid);
		// The gift grid fills asynchronously, so position 0 exists only after the wait.
		await(() -> grid.getAdapter().getCount() > 0);
		grid.performItemClick(null, 0, 0);
		panel.findViewById(R.id.bottom_layout_send_gift_tv).performClick();
		JSONObject gift = value(() -> peerGot.stream().filter(j -> j.optInt("type") == 55).findFirst().orElse(null));
		assertEquals(2001, new JSONObject(gift.getString("info")).getInt("giftId"));
		assertEquals(50, UserInfoManager.getInstance().getCurrentUser().getWallet().balance);
	}

	@Test
	public void callerRatesTheCallThePeerEnded() throws Exception {
		VideoChatActivity a = callPeer();
		peerAnswers(a);
		// The peer quits using the channelId that the app sent in 303.
		peer.send(ImLink.line("quit", "channelId", await(303).getInt("channelId")));
		Intent[] rate = new Intent[1];
		// The array carries the captured intent out, since a lambda cannot assign a local
		// variable.
		await(() -> (rate[0] = shadowOf(a).getNextStartedActivity()) != null);
		EvaluateActivity e = open(EvaluateActivity.class, rate[0]).get();
		assertEquals("Peer", text(e, R.id.evaluate_name));
		e.findViewById(R.id.evaluate_confirm).performClick();
		// Confirming before any stars are chosen only shows a toast; 4 stars must then reach the
		// peer's comment score.
		assertEquals(e.getString(R.string.choose_rating), ShadowToast.getTextOfLatestToast());
		((RatingBar) e.findViewById(R.id.evaluate_rb)).setRating(4);
		e.findViewById(R.id.evaluate_confirm).performClick();
		await(e::isFinishing);
		assertEquals(4.0, peerApi("user.getUinfo", "uid", "" + peerUid).getDouble("comment"), 0.01);
	}

	/** The app calls the peer from the call screen (type 0); the peer hears the invite. */
	private VideoChatActivity callPeer() throws Exception {
		// Clearing first makes the 301 awaited below this call's invite and not an earlier one's.
		peerGot.clear();
		VideoChatActivity a = open(VideoChatActivity.class, new Intent(app, VideoChatActivity.class)
				.putExtra("extra_user_info", peerInfo).putExtra("extra_type", 0)).get();
		await(301);
		return a;
	}

	/** The peer calls the app: the screen (type 1) that the invite opened. */
	private VideoChatActivity peerCalls() throws Exception {
		peer.send(ImLink.line("call", "seq", 5, "to", me, "img", ""));
		Intent[] started = new Intent[1];
		// The invite starts the call screen from the application, so the application shadow is
		// polled rather than an activity's.
		await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(1, started[0].getIntExtra("extra_type", 0));
		return open(VideoChatActivity.class, started[0]).get();
	}

	/** The peer answers the app's invite and the media connects. */
	private void peerAnswers(VideoChatActivity a) throws Exception {
		// The accept repeats the context from the app's 301 invite.
		peer.send(ImLink.line("accept", "to", me, "context", await(301).getInt("context")));
		connected(a);
	}

	private static void connected(VideoChatActivity a) throws Exception {
		await(() -> a.findViewById(R.id.video_layout_other).getVisibility() == View.VISIBLE);
	}

	private <T extends android.app.Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		// Recording every controller lets closeScreens destroy it later.
		screens.add(c);
		return c;
	}

	private void closeScreens() {
		for (ActivityController<?> c : screens) {
			// Each screen is paused, stopped and destroyed in the order it was opened.
			c.pause().stop().destroy();
		}
		screens.clear();
	}

	/** The app's user buys 60 coins (the store passes this purchase) and reloads its info. */
	private void buyCoins() throws Exception {
		// Every receipt passes while this test runs; tearDown restores the saved check.
		ApiServer.purchaseCheck = (product, token) -> true;
		String data = "{\"orderId\":\"o1\",\"productId\":\"kitty.coins.60\",\"purchaseState\":0,\"purchaseToken\":\"t\"}";
		get(AppConfig.receiptUrl + "uid=" + me + "&token=" + app.getToken() + "&signture=s&transaction_id=o1"
				+ "&product_id=kitty.coins.60&signture_data=" + URLEncoder.encode(data, "UTF-8"));
		UserInfoManager.getInstance().loadMyInfo(null, null);
		// The reload is asynchronous; the wait ends when the balance reads 60.
		await(() -> UserInfoManager.getInstance().getCurrentUser().getWallet().balance == 60);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Registers the phone account with its SMS code: {uid, token}. */
	private static JSONObject register(String account) throws Exception {
		get(AppConfig.apiBaseUrl + "?action=user.sendCode&account=" + URLEncoder.encode(account, "UTF-8"));
		// get has read the whole sendCode reply before this line, so the code is read from
		// ApiServer afterwards.
		return get(AppConfig.apiBaseUrl + "?action=user.register&password=" + PASSWORD + "&account="
				+ URLEncoder.encode(account, "UTF-8") + "&code=" + ApiServer.smsCode(account)).getJSONObject("response_data");
	}

	/** An API action as the peer; its response_data. */
	private JSONObject peerApi(String action, String... params) throws Exception {
		StringBuilder q = new StringBuilder(AppConfig.apiBaseUrl + "?action=" + action + "&uid=" + peerUid + "&token=" + peerToken);
		// Arguments come as name, value pairs; only the values are URL-encoded.
		for (int i = 0; i < params.length; i += 2) {
			q.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		// optJSONObject gives null when the reply has no response_data.
		return get(q.toString()).optJSONObject("response_data");
	}

	private static JSONObject get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The first event with this method the peer got, waited for. */
	private JSONObject await(int method) throws Exception {
		// The whole list is searched, so an earlier event with the same method satisfies it at
		// once.
		return value(() -> peerGot.stream().filter(j -> j.optInt("method") == method).findFirst().orElse(null));
	}

	/** The value, once it is not null (10 s at most). */
	private static <T> T value(Supplier<T> value) throws Exception {
		// The array carries the value out of the lambda, which cannot assign a local variable.
		Object[] v = new Object[1];
		await(() -> (v[0] = value.get()) != null);
		@SuppressWarnings("unchecked")
		T t = (T) v[0];
		return t;
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	private static void await(BooleanSupplier done) throws Exception {
		boolean ok;
		// The condition is checked first; the loop then idles the main looper and sleeps 10 ms so
		// that other threads can deliver, and after 10000 ms of wall time the last check decides.
		for (long end = System.currentTimeMillis() + 10000; !(ok = done.getAsBoolean()) && System.currentTimeMillis() < end; ) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue("not in time", ok);
	}
}
