package com.km.kitty.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.util.HttpClientTest;
import com.km.kitty.util.UserInfoManager;
import com.km.stub.Servers;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * What the space tests share: users on the stand-in server, switching the signed-in one, and taps
 * on the sheets and dialogs the screens open.
 */
public abstract class SpaceTestBase {
	private static final Map<Integer, String> tokens = new HashMap<>();
	private static int next = (int) (System.nanoTime() % 100000);

	@BeforeClass
	public static void startServer() {
		Servers.start();
	}

	@AfterClass
	public static void stopServer() {
		Servers.stop();
	}

	/** A new user with this nick, signed in, with its info loaded. */
	static int user(String nick) throws Exception {
		int uid = HttpClientTest.signIn("+886-93" + String.format("%07d", next++));
		tokens.put(uid, HSingApplication.getInstance().getToken());
		RequestParams p = new RequestParams();
		p.put("nick", nick);
		HttpClientTest.call("user", "updateUinfo", p);
		loadMe();
		return uid;
	}

	/** Signs the app in as uid (made by user) and loads its info. */
	static void as(int uid) throws Exception {
		HSingApplication.getInstance().setUserId(uid);
		HSingApplication.getInstance().setToken(tokens.get(uid));
		loadMe();
	}

	private static void loadMe() throws Exception {
		final boolean[] done = new boolean[1];
		UserInfoManager.getInstance().loadMyInfo((ok, u, x) -> done[0] = true, null);
		HttpClientTest.await(() -> done[0]);
	}

	/** The signed-in user's call of module.action with key=value; its response_data. */
	static Object call(String module, String action, Object... kv) throws Exception {
		RequestParams p = new RequestParams();
		for (int i = 0; i < kv.length; i += 2) {
			p.put((String) kv[i], String.valueOf(kv[i + 1]));
		}
		return new JSONObject((String) HttpClientTest.call(module, action, p)[1]).opt("response_data");
	}

	/** uid as the server has it now. */
	static JSONObject server(int uid) throws Exception {
		return (JSONObject) call("user", "getUinfo", "uid", uid);
	}

	/** Taps row pos of the action sheet on top. */
	static void tapSheet(int pos) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_list);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
	}

	/** Taps the confirm button of the dialog on top. */
	static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rc_dialog_bottom_ok).performClick();
	}

	/** The message of the dialog on top. */
	static String message() {
		return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_message)).getText().toString();
	}

	static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		HttpClientTest.await(done);
	}

	static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}
}
