/*
 * Drives the phone sign-up flows through Robolectric screens against the servers that Screens
 * starts, then checks the outcome on the server. signUp carries a login screen through the Account
 * Kit request, RegisterActivity2's password form and onto SetBriefInfoActivity with a nickname,
 * the girl button and, if asked, a portrait from takePortrait. The tests then finish or leave that
 * profile form. The two-account test logs out through the settings screen between sign-ups, so the
 * second account starts from a fresh login screen.
 */
package com.km.kitty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ListView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.ui.activity.login.CheckVerificationCodeActivity;
import com.km.kitty.ui.activity.main.MainActivity;
import com.km.kitty.ui.activity.video.SettingVideoActivity;
import com.km.kitty.util.HttpClientTest;
import com.km.kitty.util.UserInfoManager;
import com.km.kitty.views.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Sign-up with an Account Kit phone, then the profile and its portrait; sign-up with an SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends Screens {

	@Test
	public void signsUpWithAnAccountKitPhoneThenCompletesTheProfile() throws Exception {
		// Country 886 and phone 933000001 make the account "+886-933000001" that canLogin checks
		// at the end.
		SetBriefInfoActivity brief = signUp(open(AccountLoginActivity.class, new Intent()), "933000001", "Bea", true);
		// offline the profile is not saved, and its waiting dialog closes for another try
		ConnectivityManager cm = (ConnectivityManager) brief.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so that it can be put back once the offline attempt has been
		// seen to end.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		click(brief, R.id.activity_set_brief_info_complete_btn);
		// The latest dialog is the waiting one opened by the tap; its closing shows the attempt
		// ended without leaving the form.
		HttpClientTest.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(cm).setActiveNetworkInfo(network);
		click(brief, R.id.activity_set_brief_info_complete_btn);
		// The second tap, made online, must start the main screen; started waits for that start.
		started(brief, MainActivity.class);
		assertEquals("Bea", UserInfoManager.getInstance().getCurrentUser().nick);
		// 1 is the value the girl button chosen in signUp must store.
		assertEquals(1, UserInfoManager.getInstance().getCurrentUser().sex);
		// PASSWORD is the hash of "123456", the password signUp typed, so the server stored that
		// password for the phone.
		assertTrue(canLogin("+886-933000001", PASSWORD));
	}

	/**
	 * Two sign-ups: A picks a portrait and completes the form, while B skips the portrait and
	 * leaves with Back. Only A's server record may get a bigHeadImg.
	 */
	@Test
	public void onlyAPortraitPickedOnTheProfileScreenIsUploaded() throws Exception {
		SetBriefInfoActivity a = signUp(open(AccountLoginActivity.class, new Intent()), "933000004", "Ada", true);
		// The uid is read now because the logout and the second sign-up replace the application's
		// user.
		int uidA = HSingApplication.getInstance().getUserId();
		click(a, R.id.activity_set_brief_info_complete_btn);
		// MainActivity binds the app service, so the binding is made available before that screen
		// opens.
		bindAppService();
		next(a, MainActivity.class);
		// The upload finishes asynchronously: the test waits until the local user has a big head
		// image, then the server record must have one as well.
		HttpClientTest.await(() -> !UserInfoManager.getInstance().getCurrentUser().getBigHeadImg().isEmpty());
		assertNotEquals("", server(uidA).getString("bigHeadImg"));
		SettingVideoActivity settings = open(SettingVideoActivity.class, new Intent());
		click(settings, R.id.setting_exit_logout);
		// OK on the logout confirmation makes the settings screen open the login screen used for
		// B.
		confirm();

		SetBriefInfoActivity b = signUp(next(settings, AccountLoginActivity.class), "933000005", "Bo", false);
		int uidB = HSingApplication.getInstance().getUserId();
		// Back on the profile form, without tapping complete, still leads to the main screen.
		b.onBackPressed();
		next(b, MainActivity.class);
		HttpClientTest.settle();
		assertEquals("", server(uidB).getString("bigHeadImg"));
	}

	/** Signs the phone up from the login screen through Account Kit and enters the nickname and sex (girl), with a portrait if asked. */
	private static SetBriefInfoActivity signUp(AccountLoginActivity login, String phone, String nick, boolean portrait) throws Exception {
		click(login, R.id.activity_account_login_register_tv);
		// Answers the Account Kit request (code 99) with country 886 and the phone, as a user
		// would type them.
		accountKit(login, "886", phone);
		RegisterActivity2 register = next(login, RegisterActivity2.class);
		// The password form must arrive with the verified phone already filled in.
		assertEquals(phone, register.phoneInput.getText().toString());
		type(register, R.id.activity_register2_password_et, "123456");
		click(register, R.id.activity_register2_submit_btn);
		// next waits for the profile form to be started and then opens it.
		SetBriefInfoActivity brief = next(register, SetBriefInfoActivity.class);
		if (portrait) {
			takePortrait(brief);
		}
		type(brief, R.id.activity_set_brief_info_nick_et, nick);
		click(brief, R.id.radio_girl);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return brief;
	}

	@Test
	public void aRegisteredPhoneGoesToTheLoginScreen() throws Exception {
		// The phone gets a server account before the app tries it, so the sign-up must be refused.
		account("+886-933000003", "Gus");
		AccountLoginActivity login = open(AccountLoginActivity.class, new Intent());
		click(login, R.id.activity_account_login_register_tv);
		accountKit(login, "886", "933000003");
		RegisterActivity2 register = next(login, RegisterActivity2.class);
		type(register, R.id.activity_register2_password_et, "123456");
		click(register, R.id.activity_register2_submit_btn);
		// The refusal arrives asynchronously, so the test waits for the forbidden dialog to show.
		HttpClientTest.await(() -> register.forbiddenDialog.isShowing());
		register.forbiddenDialog.findViewById(R.id.rc_dialog_bottom_ok).performClick();
		// OK on that dialog must lead back to login, with the phone and "+886" carried over.
		AccountLoginActivity again = next(register, AccountLoginActivity.class);
		assertEquals("933000003", again.phoneInput.getText().toString());
		assertEquals("+886", again.countryView.getText().toString());
	}

	/** Takes a photo for the portrait: the camera and the crop answer with a small picture. */
	private static void takePortrait(SetBriefInfoActivity brief) throws Exception {
		click(brief, R.id.activity_set_brief_info_add_portrait_iv);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_list)).performItemClick(null, 0, 0);
		// The first action sheet row must request the camera with code 1; its intent carries the
		// output Uri the camera writes to.
		IntentForResult camera = request(brief, 1);
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The fixed bytes go to that path in place of a camera photo, so the crop step has a file
		// to read.
		Files.write(new File(photo.getPath()).toPath(), Base64.decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0));
		// RESULT_OK for the camera makes the screen request the crop, which is found below as
		// request code 3.
		shadowOf(brief).receiveResult(camera.intent, Activity.RESULT_OK, null);
		shadowOf(brief).receiveResult(request(brief, 3).intent, Activity.RESULT_OK, null);
		// Waits until the screen has loaded avatarBitmap from the cropped picture.
		HttpClientTest.await(() -> brief.avatarBitmap != null);
	}

	/**
	 * The SMS route: country, phone and password on RegisterActivity, a confirmation dialog, then
	 * the code the server sent is typed on the check screen.
	 */
	@Test
	public void signsUpWithPhonePasswordAndSmsCode() throws Exception {
		RegisterActivity register = open(RegisterActivity.class, new Intent());
		// The country picker answers request 17 with the +886 row of SelectCountryActivity.
		pickCountry(register, R.id.activity_register_country_tv, "+886");
		type(register, R.id.activity_register_phone_et, "933000002");
		type(register, R.id.activity_register_password_et, "123456");
		click(register, R.id.activity_register_submit_btn);
		// The test goes on once a ConfirmDialog is the latest dialog; its OK leads to the check
		// screen.
		HttpClientTest.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_bottom_ok).performClick();
		CheckVerificationCodeActivity check = next(register, CheckVerificationCodeActivity.class);
		// sms waits until the server has a code for the account and returns it.
		type(check, R.id.activity_check_verification_code_code_et, sms("+886-933000002"));
		click(check, R.id.activity_check_verification_code_submit_btn);
		SetBriefInfoActivity brief = next(check, SetBriefInfoActivity.class);
		// The profile screen must get want_to 2 and the uid now logged in; the 0 defaults make a
		// missing extra fail.
		assertEquals(2, brief.getIntent().getIntExtra("want_to", 0));
		assertEquals(HSingApplication.getInstance().getUserId(), brief.getIntent().getIntExtra("uid", 0));
		assertTrue(canLogin("+886-933000002", PASSWORD));
	}
}
