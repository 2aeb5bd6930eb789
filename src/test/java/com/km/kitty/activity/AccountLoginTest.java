package com.km.kitty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.ui.activity.main.MainActivity;
import com.km.kitty.util.HttpClientTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen: country, phone and password; the third-party sign-in; the country picker.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends Screens {

	@Test
	public void logsInWithCountryPhoneAndPassword() throws Exception {
		int uid = account("+886-922000001", "Amy");
		AccountLoginActivity login = open(AccountLoginActivity.class, new Intent());
		pickCountry(login, R.id.activity_account_login_country_tv, "+886");
		type(login, R.id.activity_account_login_phone_et, "922000001");
		assertFalse(login.nextButton.isEnabled());
		type(login, R.id.activity_account_login_password_et, "654321");
		click(login, R.id.activity_account_login_next_btn);
		HttpClientTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(login.getString(R.string.login_fail) + 10005, ShadowToast.getTextOfLatestToast());
		type(login, R.id.activity_account_login_password_et, "123456");
		click(login, R.id.activity_account_login_next_btn);
		started(login, MainActivity.class);
		assertEquals(uid, HSingApplication.getInstance().getUserId());
		assertEquals("+886-922000001", HSingApplication.getInstance().accountName);
	}

	@Test
	public void thirdPartySignInMakesTheAccountOnFirstUse() throws Exception {
		AccountLoginActivity login = open(AccountLoginActivity.class, new Intent());
		click(login, R.id.activity_account_login_third_party_btn);
		next(login, SetBriefInfoActivity.class);
		assertEquals(3, HSingApplication.getInstance().state);
		assertTrue(HSingApplication.getInstance().getUserId() > 0);
	}

	@Test
	public void theEyeShowsThePasswordUnderTheShowIcon() {
		AccountLoginActivity login = open(AccountLoginActivity.class, new Intent());
		click(login, R.id.activity_account_login_eye_iv);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, login.passwordInput.getInputType());
		assertEquals(R.drawable.btn_ic_login_eye_show, shadowOf(login.eyeButton.getBackground()).getCreatedFromResId());
		click(login, R.id.activity_account_login_eye_iv);
		assertEquals(R.drawable.btn_ic_login_eye, shadowOf(login.eyeButton.getBackground()).getCreatedFromResId());
	}

	@Test
	public void choosesACountryCode() {
		AccountLoginActivity login = open(AccountLoginActivity.class, new Intent());
		pickCountry(login, R.id.activity_account_login_country_tv, "+852");
		assertTrue(login.countryView.getText().toString().endsWith(" +852"));
	}
}
