/*
 * Covers the forgotten-password flows that start from the login screen. One resets the password
 * through FindPasswordActivity2 after the accountKit helper verifies the phone. One does the same
 * with an SMS code on FindPasswordActivity. In the third, a verified phone that has no account is
 * offered a sign-up instead. Every flow types "secret1" and ends by logging in with NEW_PASSWORD.
 */
package com.km.kitty.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.km.kitty.R;
import com.km.kitty.ui.activity.main.MainActivity;
import com.km.kitty.util.HttpClientTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A forgotten password reset with an Account Kit phone and with an SMS code, then the login.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends Screens {
	/** The hash of "secret1". */
	static final String NEW_PASSWORD = "00926622605a2d6b8fe6156abba59d26700f49f8";

	@Test
	public void resetsWithAnAccountKitPhone() throws Exception {
		account("+886-944000001", "Cat");
		AccountLoginActivity login = open(AccountLoginActivity.class, new Intent());
		click(login, R.id.activity_account_login_forget_tv);
		// The first verified number differs from the account's own, so the reset screen is then
		// told to change the phone and is verified again with the registered number.
		accountKit(login, "886", "944000009");
		FindPasswordActivity2 reset = next(login, FindPasswordActivity2.class);
		click(reset, R.id.activity_find_password2_phone_tv);
		// The bottom dialog's OK confirms the phone change before the second verification.
		ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_bottom_ok).performClick();
		accountKit(reset, "886", "944000001");
		type(reset, R.id.activity_find_password2_password_et, "secret1");
		click(reset, R.id.activity_find_password2_submit_btn);
		started(reset, MainActivity.class);
		// After the reset the old password is refused and only the new one logs in.
		assertFalse(canLogin("+886-944000001", PASSWORD));
		assertTrue(canLogin("+886-944000001", NEW_PASSWORD));
	}

	@Test
	public void anUnregisteredPhoneSignsUpInstead() throws Exception {
		// No account helper is called here, so this number is not registered when the flow starts.
		AccountLoginActivity login = open(AccountLoginActivity.class, new Intent());
		click(login, R.id.activity_account_login_forget_tv);
		accountKit(login, "886", "944000003");
		FindPasswordActivity2 reset = next(login, FindPasswordActivity2.class);
		type(reset, R.id.activity_find_password2_password_et, "secret1");
		click(reset, R.id.activity_find_password2_submit_btn);
		// The submit reply arrives asynchronously; for an unknown phone it shows confirmDialog,
		// and accepting it leads to SetBriefInfoActivity.
		HttpClientTest.await(() -> reset.confirmDialog.isShowing());
		reset.confirmDialog.findViewById(R.id.rc_dialog_bottom_ok).performClick();
		next(reset, SetBriefInfoActivity.class);
		// The sign-up already stores the typed password, so the login works before the brief info
		// is filled in.
		assertTrue(canLogin("+886-944000003", NEW_PASSWORD));
	}

	@Test
	public void resetsWithAnSmsCode() throws Exception {
		account("+886-944000002", "Dan");
		FindPasswordActivity reset = open(FindPasswordActivity.class, new Intent());
		// With +886 picked, the local number typed next forms "+886-944000002", the same key that
		// sms reads.
		pickCountry(reset, R.id.activity_find_password_country_tv, "+886");
		type(reset, R.id.activity_find_password_phone_et, "944000002");
		click(reset, R.id.activity_find_password_send_code_tv);
		// sms returns the code sent for that number, so the send-code click above must come first.
		type(reset, R.id.activity_find_password_code_et, sms("+886-944000002"));
		type(reset, R.id.activity_find_password_password_et, "secret1");
		click(reset, R.id.activity_find_password_submit_btn);
		// A successful reset goes straight on to MainActivity.
		started(reset, MainActivity.class);
		assertTrue(canLogin("+886-944000002", NEW_PASSWORD));
	}
}
