/*
 * Robolectric tests that drive AccountLoginActivity through the helpers inherited from Screens.
 * Each test makes its own accounts with distinct phone numbers and opens the login screen with an
 * empty Intent. It then checks the resulting toast, the activity that gets started or the
 * application's login state. Server replies arrive asynchronously, so checks that depend on them
 * poll through HttpClientTest.await.
 */
package com.km.kitty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.ui.activity.main.MainActivity;
import com.km.kitty.ui.activity.me.UserFocusFansActivity;
import com.km.kitty.util.FansManager;
import com.km.kitty.util.HttpClientTest;
import com.km.kitty.util.UserInfoManager;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The login screen: country, phone and password; the third-party sign-in; the country picker.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends Screens {

	@Test
	public void logsInWithCountryPhoneAndPassword() throws Exception {
		// The application's user id must equal this returned uid once the login succeeds.
		int uid = account("+886-922000001", "Amy");
		AccountLoginActivity login = open(AccountLoginActivity.class, new Intent());
		pickCountry(login, R.id.activity_account_login_country_tv, "+886");
		type(login, R.id.activity_account_login_phone_et, "922000001");
		// With the country and phone filled in but no password, the next button stays disabled.
		assertFalse(login.nextButton.isEnabled());
		// 654321 is rejected, while 123456, typed below into the same field, logs in.
		type(login, R.id.activity_account_login_password_et, "654321");
		click(login, R.id.activity_account_login_next_btn);
		// The login reply comes back asynchronously, so the test polls for the toast instead of
		// reading it at once.
		HttpClientTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
		// The failure toast is the login_fail string followed by the server's code, 10005.
		assertEquals(login.getString(R.string.login_fail) + 10005, ShadowToast.getTextOfLatestToast());
		type(login, R.id.activity_account_login_password_et, "123456");
		click(login, R.id.activity_account_login_next_btn);
		started(login, MainActivity.class);
		assertEquals(uid, HSingApplication.getInstance().getUserId());
		// accountName holds the country code and the phone joined by a dash, as they were given to
		// account.
		assertEquals("+886-922000001", HSingApplication.getInstance().accountName);
	}

	@Test
	public void theFollowsAndTheBlackListAreThereFromTheLogin() throws Exception {
		int fay = account("+886-922000011", "Fay");
		int bad = account("+886-922000012", "Bad");
		int uid = account("+886-922000013", "Amy");
		RequestParams p = new RequestParams();
		p.put("videoUid", fay);
		p.put("peerUid", bad);
		HttpClientTest.call("fans", "watch", p);
		HttpClientTest.call("fans", "addblacklist", p);
		// as on a new start
		ReflectionHelpers.setStaticField(FansManager.class, "instance", null);
		// Clearing this cache along with the FansManager instance makes the login load the follows
		// and the blacklist afresh.
		UserInfoManager.getInstance().clear();
		AccountLoginActivity login = open(AccountLoginActivity.class, new Intent());
		pickCountry(login, R.id.activity_account_login_country_tv, "+886");
		type(login, R.id.activity_account_login_phone_et, "922000013");
		type(login, R.id.activity_account_login_password_et, "123456");
		click(login, R.id.activity_account_login_next_btn);
		started(login, MainActivity.class);

		UserFocusFansActivity follows = open(UserFocusFansActivity.class,
				new Intent().putExtra("extra_uid", uid).putExtra("extra_type", 1));
		RecyclerView list = ((PullToRefreshRecyclerView) follows.findViewById(R.id.ptr_recyclerview)).getRefreshableView();
		// Measuring and laying out the list on each poll makes the RecyclerView bind rows for data
		// that arrived since the previous try.
		HttpClientTest.await(() -> {
			list.measure(0, 0);
			list.layout(0, 0, 480, 800);
			View row = list.getChildAt(0);
			// A first row whose follow button reads the focused string shows that the follow was
			// loaded with the login.
			return row != null && login.getString(R.string.focused).equals(((TextView) row.findViewById(R.id.item_new_fans_focus)).getText());
		});
		BlackListActivity black = open(BlackListActivity.class, new Intent());
		RecyclerView blocked = (RecyclerView) black.findViewById(R.id.recyclerview);
		HttpClientTest.await(() -> {
			blocked.measure(0, 0);
			blocked.layout(0, 0, 480, 800);
			return "Bad".equals(((TextView) black.findViewById(R.id.item_black_list_name)).getText().toString());
		});
	}

	@Test
	public void thirdPartySignInMakesTheAccountOnFirstUse() throws Exception {
		AccountLoginActivity login = open(AccountLoginActivity.class, new Intent());
		click(login, R.id.activity_account_login_third_party_btn);
		next(login, SetBriefInfoActivity.class);
		// After this sign-in the application state must be 3 and a user id must be assigned.
		assertEquals(3, HSingApplication.getInstance().state);
		assertTrue(HSingApplication.getInstance().getUserId() > 0);
	}

	@Test
	public void theEyeShowsThePasswordUnderTheShowIcon() {
		AccountLoginActivity login = open(AccountLoginActivity.class, new Intent());
		click(login, R.id.activity_account_login_eye_iv);
		// One tap switches the field to visible-password text and the eye to the show icon; a
		// second tap brings back the closed-eye icon.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, login.passwordInput.getInputType());
		assertEquals(R.drawable.btn_ic_login_eye_show, shadowOf(login.eyeButton.getBackground()).getCreatedFromResId());
		click(login, R.id.activity_account_login_eye_iv);
		assertEquals(R.drawable.btn_ic_login_eye, shadowOf(login.eyeButton.getBackground()).getCreatedFromResId());
	}

	@Test
	public void choosesACountryCode() {
		AccountLoginActivity login = open(AccountLoginActivity.class, new Intent());
		pickCountry(login, R.id.activity_account_login_country_tv, "+852");
		// The country view ends with a space and the chosen code.
		assertTrue(login.countryView.getText().toString().endsWith(" +852"));
	}
}
