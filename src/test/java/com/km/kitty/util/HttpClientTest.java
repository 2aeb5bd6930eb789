/*
 * Runs HttpClient against the local API server that Servers starts once for the class. Other test
 * classes also use it as a helper. A request goes out on the client's worker threads and its
 * answer is queued to the main looper, so every wait here runs that looper while it polls a
 * condition. call and signIn build on that wait: signIn registers an account through two calls and
 * stores its uid and token on the application, which later requests then carry. The tests follow
 * success and error envelopes, a missing token, a non-200 status, a dropped page and a missing
 * network.
 */
package com.km.kitty.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.km.kitty.HSingApplication;
import com.km.kitty.social.CacheManager;
import com.km.stub.ApiServer;
import com.km.stub.Servers;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * The app's HTTP client against the stand-in API server: round trip, envelope and error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
	/**
	 * Sent as the password by signIn and by the login test, so each account created here shares
	 * it.
	 */
	static final String PASSWORD = "7c823c1ddd340d38026b9262b73043c4591dd1b0";

	@BeforeClass
	public static void startServer() {
		// Started once for the whole class, so each test and helper call here finds the server
		// running.
		Servers.start();
	}

	@AfterClass
	public static void stopServer() {
		Servers.stop();
	}

	/** Runs the main looper until done holds (10 s at most). */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// The loop stops as soon as done holds or after 10000 ms. Each pass runs the queued
		// main-looper tasks, which is where answers reach their callbacks, then sleeps 5 ms so the
		// worker threads can move on.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
		// Checked again after the loop so that a timeout fails with "no answer" instead of
		// returning quietly.
		assertTrue("no answer", done.getAsBoolean());
	}

	/** Waits until no request is in flight and each answer has reached its callback. */
	public static void settle() throws InterruptedException {
		// The client sits in a private static field of HttpClient and is read by reflection. Its
		// pool's active count shows whether a request is still on a worker thread.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) ReflectionHelpers.getStaticField(HttpClient.class, "client")).getThreadPool();
		// Both conditions are needed, because a finished request can still have its answer queued
		// on the main looper.
		await(() -> pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** One module.action request through HttpClient; the reply as {status, body, code, data, thread}. */
	public static Object[] call(String module, String action, RequestParams params) throws InterruptedException {
		// reply[0] stays null until the callback runs, and the wait below depends on that.
		final Object[] reply = new Object[5];
		// request returns false when nothing is sent, so this assertion fails at once instead of
		// after a 10 s wait. The values 7 and "tag" come back as requestCode and data.
		assertTrue(HttpClient.request(AppConfig.apiBaseUrl, module, action, HttpClient.HttpMethod.POST, params,
				new HttpClient.HttpCallback() {
					@Override
					public void onResponse(int status, String body, int requestCode, Object data) {
						reply[0] = status;
						reply[1] = body;
						reply[2] = requestCode;
						reply[3] = data;
						reply[4] = Thread.currentThread();
					}
				}, 7, "tag"));
		await(() -> reply[0] != null);
		return reply;
	}

	/** Registers account with its SMS code and signs the app in as that user; returns the uid. */
	public static int signIn(String account) throws Exception {
		RequestParams p = new RequestParams();
		p.put("account", account);
		// The code is asked for first, so the server has one to hand back through smsCode for the
		// register call.
		call("user", "sendCode", p);
		p.put("password", PASSWORD);
		// p still holds the account, so register gets account, password and code in one request.
		p.put("code", ApiServer.smsCode(account));
		JSONObject data = ResponseParser.getResponseData(new JSONObject((String) call("user", "register", p)[1]));
		// Later requests take their session from the uid and token set here on the application.
		HSingApplication.getInstance().setUserId(data.getInt("uid"));
		HSingApplication.getInstance().setToken(data.getString("token"));
		return data.getInt("uid");
	}

	@Test
	public void answerReachesTheCallbackOnTheMainThread() throws Exception {
		RequestParams p = new RequestParams();
		p.put("account", "+886-900000001");
		Object[] reply = call("user", "checkPhone", p);
		assertEquals(200, reply[0]);
		assertEquals(7, reply[2]);
		assertEquals("tag", reply[3]);
		// The request ran on a worker thread, but its callback ran on the test's own thread, the
		// one that pumps the main looper.
		assertEquals(Thread.currentThread(), reply[4]);
		JSONObject json = new JSONObject((String) reply[1]);
		assertTrue(ResponseParser.isSuccess(json));
		// No test registers this account, and checkPhone answers with uid 0.
		assertEquals(0, ResponseParser.getResponseData(json).getInt("uid"));
	}

	@Test
	public void errorEnvelopeGivesCodeAndText() throws Exception {
		RequestParams p = new RequestParams();
		p.put("account", "+886-900000002");
		p.put("password", PASSWORD);
		JSONObject json = new JSONObject((String) call("user", "login", p)[1]);
		assertFalse(ResponseParser.isSuccess(json));
		// This account is never registered, so login returns error 409 and no data.
		assertEquals(409, ResponseParser.getErrorCode(json));
		assertFalse(ResponseParser.getErrorMessage(json).isEmpty());
		assertEquals(null, ResponseParser.getResponseData(json));
		// For this code, ErrorHandler shows the server's own text as a toast.
		ErrorHandler.handle(HSingApplication.getInstance(), 409, ResponseParser.getErrorMessage(json));
		assertEquals(ResponseParser.getErrorMessage(json), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sessionIsAddedSoSignedInCallsPass() throws Exception {
		signIn("+886-900000003");
		RequestParams p = new RequestParams();
		p.put("uid", 10);
		JSONObject json = new JSONObject((String) call("user", "getUinfo", p)[1]);
		assertTrue(ResponseParser.isSuccess(json));
		assertEquals("Kitty", ResponseParser.getResponseData(json).getString("nick"));
		// With the token emptied, the same call is refused with TOKEN_INVALID, so the session
		// comes from the application's token and not from the params.
		HSingApplication.getInstance().setToken("");
		p = new RequestParams();
		p.put("uid", 10);
		assertEquals(ErrorHandler.TOKEN_INVALID, ResponseParser.getErrorCode(new JSONObject((String) call("user", "getUinfo", p)[1])));
	}

	@Test
	public void non200ReachesOnFailure() throws Exception {
		final int[] status = new int[1];
		RequestParams p = new RequestParams();
		p.put("qry", "nobody");
		// This overload takes a raw AsyncHttpResponseHandler. The sign of status shows which
		// method ran, so -404 means onFailure was called with 404.
		assertTrue(HttpClient.request(AppConfig.apiBaseUrl, "search", "query", HttpClient.HttpMethod.POST, p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, Header[] headers, byte[] body) {
						status[0] = code;
					}

					@Override
					public void onFailure(int code, Header[] headers, byte[] body, Throwable error) {
						status[0] = -code;
					}
				}, 0, null));
		await(() -> status[0] != 0);
		assertEquals(-404, status[0]);
	}

	@Test
	public void aDroppedVideoPageReachesTheListenersAsAFailure() {
		// A Boolean array keeps an untouched slot null. If the listener never ran, assertFalse
		// then throws on unboxing instead of passing.
		final Boolean[] success = new Boolean[1];
		CacheManager.CacheListener listener = (ok, name, items, offset) -> success[0] = ok;
		CacheManager.getInstance().addListener(listener);
		// what HttpClient hands on when the connection drops: no status, no body
		CacheManager.getInstance().onResponse(0, null, 0, "getFocusVideoList");
		// Removed before the assertion so that a failure leaves no listener on the singleton.
		CacheManager.getInstance().removeListener(listener);
		assertFalse(success[0]);
	}

	@Test
	public void nothingIsSentWithoutNetwork() {
		ConnectivityManager cm = (ConnectivityManager) HSingApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, request returns false, so a null callback is never reached.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(HttpClient.request(AppConfig.apiBaseUrl, "gift", "list", HttpClient.HttpMethod.GET, null, (HttpClient.HttpCallback) null, 0, null));
	}
}
