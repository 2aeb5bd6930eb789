package com.km.kitty.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import JNI.pack.LoginJNI;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.accountkit.ui.AccountKitActivity;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.model.Country;
import com.km.kitty.service.HSingService;
import com.km.kitty.util.HttpClientTest;
import com.km.kitty.views.LoadingDialog;
import com.km.stub.ApiServer;
import com.km.stub.Servers;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

/**
 * Drives the account screens as a user does, against the stand-in servers.
 */
public abstract class Screens {
	/** The hash of "123456", the password of account(). */
	static final String PASSWORD = "7c4a8d09ca3762af61e59520943dc26494f8941b";

	@BeforeClass
	public static void startServers() {
		Servers.start();
	}

	@AfterClass
	public static void stopServers() {
		Servers.stop();
	}

	@After
	public void logout() {
		LoadingDialog.dismiss();
		LoginJNI.logout();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Lets the app bind its service, as the main screen has it do. */
	static void bindAppService() {
		HSingApplication app = HSingApplication.getInstance();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HSingService.class),
				Robolectric.buildService(HSingService.class).create().get().onBind(null));
	}

	/** The screen the activity started next (waiting for it); it must be of the type. */
	static Intent started(Activity from, Class<?> type) throws Exception {
		HttpClientTest.await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The same, opened. */
	static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		return open(type, started(from, type));
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Answers the screen's pending request for a result with what the opened screen returns. */
	/** The screen's pending request for a result, with that request code. */
	static IntentForResult request(Activity from, int requestCode) {
		IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(requestCode, request.requestCode);
		assertEquals(request.intent, shadowOf(from).getNextStartedActivity());
		return request;
	}

	static <T extends Activity> T answer(Activity from, int requestCode, Class<T> type, Consumer<T> use) {
		IntentForResult request = request(from, requestCode);
		T screen = open(type, request.intent);
		use.accept(screen);
		shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return screen;
	}

	/** Taps the country picker view and the row of the code ("+886"). */
	static void pickCountry(Activity from, int viewId, String code) {
		click(from, viewId);
		answer(from, 17, SelectCountryActivity.class, picker -> {
			ListView list = (ListView) picker.findViewById(R.id.list_view);
			for (int i = 0; i < list.getCount(); i++) {
				if (code.equals(((Country) list.getItemAtPosition(i)).code)) {
					list.performItemClick(null, i, i);
				}
			}
		});
	}

	/** Verifies the phone in the Account Kit stand-in the screen opened (request 99). */
	static void accountKit(Activity from, String countryCode, String phone) {
		answer(from, 99, AccountKitActivity.class, kit -> {
			type(kit, R.id.account_kit_country_code, countryCode);
			type(kit, R.id.account_kit_phone, phone);
			click(kit, R.id.account_kit_next);
		});
	}

	/** Registers the account ("+cc-phone", password "123456") on the server, with a nickname if given; its uid. */
	static int account(String account, String nick) throws Exception {
		int uid = HttpClientTest.signIn(account);
		if (nick != null) {
			RequestParams p = new RequestParams();
			p.put("nick", nick);
			HttpClientTest.call("user", "updateUinfo", p);
		}
		return uid;
	}

	/** Does the server log the account in with the password hash? */
	static boolean canLogin(String account, String password) throws Exception {
		RequestParams p = new RequestParams();
		p.put("account", account);
		p.put("password", password);
		return new JSONObject((String) HttpClientTest.call("user", "login", p)[1]).optJSONObject("response_data") != null;
	}

	/** uid as the server has it now. */
	static JSONObject server(int uid) throws Exception {
		RequestParams p = new RequestParams();
		p.put("uid", uid);
		return new JSONObject((String) HttpClientTest.call("user", "getUinfo", p)[1]).getJSONObject("response_data");
	}

	/** Taps OK on the dialog shown last. */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_bottom_ok).performClick();
	}

	static String sms(String account) throws Exception {
		HttpClientTest.await(() -> ApiServer.smsCode(account) != null);
		return ApiServer.smsCode(account);
	}
}
