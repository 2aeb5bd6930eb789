/*
 * Drives the two phone-binding flows under Robolectric. Each test first calls the inherited
 * account helper with a phone and a nick. One test starts from AccountBindingActivity, verifies a
 * new number through the accountKit helper and confirms on BindPhoneActivity2. The other types the
 * country, number, password and SMS code into BindPhoneActivity and ticks its countdown once by
 * hand. Each test ends by logging in with the newly bound number.
 */
package com.km.kitty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.km.kitty.R;
import com.km.kitty.util.AccountManager;
import com.km.kitty.util.HttpClientTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A phone bound to the signed-in account: verified by Account Kit, or with an SMS code and a password.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest extends Screens {

	@Test
	public void bindsAnAccountKitPhone() throws Exception {
		account("+886-955000001", "Eve");
		// setup() takes the screen through create, start and resume; the controller is kept so the
		// screen can be paused and resumed later in this test.
		ActivityController<AccountBindingActivity> screen = Robolectric.buildActivity(AccountBindingActivity.class).setup();
		AccountBindingActivity binding = screen.get();
		assertTrue(binding.bindButton.isEnabled());
		click(binding, R.id.activity_account_binding_bind_btn);
		accountKit(binding, "886", "955000002");
		BindPhoneActivity2 bind = next(binding, BindPhoneActivity2.class);
		click(bind, R.id.activity_bind_phone2_bind_btn);
		// Binding replies asynchronously, so the test waits for the screen to finish before it
		// reads the account.
		HttpClientTest.await(bind::isFinishing);
		assertEquals("+886-955000002", AccountManager.getInstance().getAccount());
		// The pause and resume make the binding screen show its state again, now with the new
		// phone bound, so its button is expected to be disabled.
		screen.pause().resume();
		assertFalse(binding.bindButton.isEnabled());
		// The account's original PASSWORD must still work with the newly bound number.
		assertTrue(canLogin("+886-955000002", PASSWORD));
	}

	@Test
	public void bindsAPhoneWithAnSmsCodeAndPassword() throws Exception {
		account("+886-955000003", "Fay");
		BindPhoneActivity bind = open(BindPhoneActivity.class, new Intent());
		pickCountry(bind, R.id.activity_bind_phone_country_tv, "+886");
		type(bind, R.id.activity_bind_phone_phone_et, "955000004");
		type(bind, R.id.activity_bind_phone_password_et, "secret1");
		click(bind, R.id.activity_bind_phone_resend_tv);
		type(bind, R.id.activity_bind_phone_code_et, sms("+886-955000004"));
		// One CountdownTask run done by hand lowers the count by exactly one and rewrites the
		// resend label; if left is 30, the count becomes 29 and the label is formatted with 29.
		int left = bind.remainingSeconds;
		new CountdownTask(new BindPhoneActivity.CountdownController(bind)).run();
		assertEquals(left - 1, bind.remainingSeconds);
		assertEquals(bind.getString(R.string.resend_verify_code, left - 1), bind.resendView.getText().toString());
		click(bind, R.id.activity_bind_phone_submit_btn);
		HttpClientTest.await(bind::isFinishing);
		// NEW_PASSWORD is the stored form of the typed "secret1", so this checks that the typed
		// password replaced the old one.
		assertTrue(canLogin("+886-955000004", PasswordTest.NEW_PASSWORD));
	}
}
