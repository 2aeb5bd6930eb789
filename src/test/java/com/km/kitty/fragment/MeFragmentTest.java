/*
 * Robolectric tests of MeFragment hosted in a plain FragmentActivity. open() makes a user and a
 * second user who follows it, signs the app back in as the first, adds the fragment and waits
 * until both the fan count and the price list have loaded. Tests then read the fragment's views by
 * id and compare its state with what server(uid) reports after each change.
 */
package com.km.kitty.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.util.AppConfig;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Me tab against the stand-in server: my summary, my price, video calls on or off, and the
 * pages it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest extends SpaceTestBase {
	/**
	 * The hosting activity, used to find the fragment's views and to see what it starts.
	 */
	private FragmentActivity host;
	/**
	 * Kept so tests can read its priceList and userInfo directly.
	 */
	private MeFragment me;

	/** Me of a new user, followed by one other user; returns its uid once the info is shown. */
	private int open(final String nick) throws Exception {
		int uid = user(nick);
		user(nick + "-fan");
		// The app is signed in as the second user here, so the watch is that user following uid.
		call("fans", "watch", "videoUid", uid);
		as(uid);
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		me = new MeFragment();
		// commitNow attaches the fragment at once, so its views exist before the wait starts.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
		// Both loads are awaited: the fan count from my info and the price list that the price
		// dialog needs.
		await(() -> text(R.id.fragment_me_fan_count_tv).equals("1") && me.priceList.size() > 0);
		return uid;
	}

	private String text(int id) {
		return ((TextView) host.findViewById(id)).getText().toString();
	}

	@Test
	public void showsMySummary() throws Exception {
		int uid = open("Mimi");
		assertEquals("Mimi", text(R.id.fragment_me_nick_tv));
		assertEquals("ID: " + uid, text(R.id.fragment_me_uid_tv));
		assertEquals("Lv.1", text(R.id.fragment_me_work_count_tv));
		assertEquals("0", text(R.id.fragment_me_focus_count_tv));
		assertEquals("0", text(R.id.fragment_me_money_tv));
		assertEquals("0 coins/min", text(R.id.fragment_me_price));
		// Video calls start switched on, which matches a videoSwitch of 1.
		assertTrue(((SwitchButton) host.findViewById(R.id.fragment_me_set_can_video)).isChecked());
		assertFalse(shown(host.findViewById(R.id.fragment_me_authentication)));
	}

	@Test
	public void setsMyPrice() throws Exception {
		int uid = open("Pricey");
		host.findViewById(R.id.fragment_me_price_layout).performClick();
		// the server's list: 0, 10, 20, 30, 50, 100 coins a minute, on a wheel with two blank rows each end
		Dialog dialog = ShadowDialog.getLatestDialog();
		RecyclerView wheel = (RecyclerView) dialog.findViewById(R.id.price_dialog_wheel);
		// Running the main looper lets the wheel lay out its rows before they are counted.
		ShadowLooper.idleMainLooper();
		// Six prices plus two blank rows at each end: 6 + 4 = 10.
		assertEquals(10, wheel.getAdapter().getItemCount());
		// the current price (0) is in the middle; two rows down is 20
		assertEquals("0", ((TextView) wheel.getChildAt(2)).getText().toString());
		// Scrolling two row heights moves the middle from 0 past 10 to 20, the price OK then
		// saves.
		wheel.scrollBy(0, wheel.getChildAt(0).getHeight() * 2);
		dialog.findViewById(R.id.price_dialog_ok).performClick();
		await(() -> text(R.id.fragment_me_price).equals("20 coins/min"));
		assertEquals(20, server(uid).getInt("price"));
	}

	@Test
	public void turnsVideoCallsOffAndOn() throws Exception {
		int uid = open("Busy");
		SwitchButton sw = (SwitchButton) host.findViewById(R.id.fragment_me_set_can_video);
		sw.setChecked(false);
		// The fragment's own copy changes only after the server answers, and the server is then
		// read to match.
		await(() -> me.userInfo.videoSwitch == 0);
		assertEquals(0, server(uid).getInt("videoSwitch"));
		sw.setChecked(true);
		await(() -> me.userInfo.videoSwitch == 1);
		assertEquals(1, server(uid).getInt("videoSwitch"));
	}

	@Test
	public void offlineTheSwitchGoesBack() throws Exception {
		open("Offline");
		ConnectivityManager cm = (ConnectivityManager) HSingApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		SwitchButton sw = (SwitchButton) host.findViewById(R.id.fragment_me_set_can_video);
		sw.setChecked(false);
		// Checked with no wait: offline, the switch is put back at once and the local value stays
		// 1.
		assertTrue(sw.isChecked());
		assertEquals(1, me.userInfo.videoSwitch);
		// the verification request can't go out: its waiting dialog closes again
		host.findViewById(R.id.fragment_me_listener_ll).performClick();
		// The latest dialog is that waiting dialog, already closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void opensVerificationLevelAndIncomePages() throws Exception {
		int uid = open("Pages");
		host.findViewById(R.id.fragment_me_listener_ll).performClick();
		// This page starts only after the looper runs, so it is awaited; the other two pages below
		// are there straight after their clicks.
		await(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent web = shadowOf(host).getNextStartedActivity();
		assertEquals("com.km.kitty.activity.BaseWebViewActivity", web.getComponent().getClassName());
		String url = web.getStringExtra("base_webview_url");
		// The page URL ends with the signed-in uid and token, so the page can act for this user.
		assertTrue(url, url.endsWith("&uid=" + uid + "&token=" + HSingApplication.getInstance().getToken()));

		host.findViewById(R.id.fragment_me_work_rlayout).performClick();
		Intent level = shadowOf(host).getNextStartedActivity();
		assertEquals(AppConfig.rankPageUrl, level.getStringExtra("base_webview_url"));
		assertEquals(host.getString(R.string.rank_explain), level.getStringExtra("actionbar_title"));

		host.findViewById(R.id.fragment_me_income_rlayout).performClick();
		assertEquals(AppConfig.earningsPageUrl, shadowOf(host).getNextStartedActivity().getStringExtra("base_webview_url"));
	}
}
