package com.km.kitty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.HttpClient;
import com.km.kitty.util.Logger;
import com.km.kitty.util.ResponseParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A new password with an SMS code: country, phone, Send code (the phone must be registered), the
 * code and the new password; Submit checks the phone and the code, sets the password and logs in.
 */
public class FindPasswordActivity extends LoginFlowActivity {
	private static final String TAG = "FindPasswordActivity";
	EditText phoneEdit;
	EditText passwordEdit;
	EditText codeEdit;
	View passwordToggle;
	View clearPhoneButton;
	View clearCodeButton;
	View submitButton;
	TextView sendCodeButton;
	TextView countryText;
	String countryCode;
	/** "+cc-phone" */
	String fullPhone;
	String encryptedPassword;
	int phoneLength;
	int passwordLength;
	int codeLength;
	int countdownSeconds;
	int userId;
	/** The password is set: Submit only logs in again. */
	boolean resetDone;
	boolean isCounting;
	Timer countdownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		ActionBarUtils.initActionBar(getActionBarCompat(), this, R.string.account_find_password);
		countryText = (TextView) findViewById(R.id.activity_find_password_country_tv);
		countryText.setOnClickListener(new SelectCountryListener(this));
		phoneEdit = (EditText) findViewById(R.id.activity_find_password_phone_et);
		phoneEdit.addTextChangedListener(new PhoneInputWatcher(this));
		clearPhoneButton = findViewById(R.id.activity_find_password_clear_phone_iv);
		clearPhoneButton.setOnClickListener(new ClearPhoneClickListener(this));
		codeEdit = (EditText) findViewById(R.id.activity_find_password_code_et);
		codeEdit.addTextChangedListener(new CodeInputWatcher(this));
		clearCodeButton = findViewById(R.id.activity_find_password_clear_code_iv);
		clearCodeButton.setOnClickListener(new ClearCodeClickListener(this));
		sendCodeButton = (TextView) findViewById(R.id.activity_find_password_send_code_tv);
		sendCodeButton.setOnClickListener(new SendCodeClickListener(this));
		passwordEdit = (EditText) findViewById(R.id.activity_find_password_password_et);
		passwordEdit.addTextChangedListener(new PasswordInputWatcher(this));
		passwordToggle = findViewById(R.id.activity_find_password_eye_iv);
		passwordToggle.setOnClickListener(new PasswordVisibilityToggleListener(this));
		submitButton = findViewById(R.id.activity_find_password_submit_btn);
		submitButton.setOnClickListener(new ResetPasswordClickListener(this));
	}

	@Override
	protected void onDestroy() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Looks the phone up; a registered one goes on to sending the code (sendCode true) or to
	 * checking it (false).
	 */
	static void submitPhoneRequest(FindPasswordActivity activity, boolean sendCode) {
		activity.send("checkPhone", null, new FindPasswordVerifyHandler(activity, sendCode));
	}

	private void send(String action, String code, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("account", fullPhone);
		if (code != null) {
			params.put("code", code);
			params.put("password", encryptedPassword);
		}
		Logger.i(TAG, action + " " + fullPhone);
		HttpClient.request(AppConfig.apiBaseUrl, "user", action, HttpClient.HttpMethod.POST, params, handler, 0, null);
	}

	/**
	 * The phone is registered: starts the 60 s countdown of the send button and sends the code.
	 */
	void sendVerifyCode() {
		countdownSeconds = 60;
		isCounting = true;
		sendCodeButton.setEnabled(false);
		countdownTimer = new Timer();
		countdownTimer.schedule(new CountdownController(this), 0, 1000);
		send("sendCode", null, new SendCodeHandler(this));
	}

	/**
	 * The phone is registered: checks the code.
	 */
	void goToVerifyCode() {
		send("verifyCode", codeEdit.getText().toString().trim(), new VerifyCodeHandler(this));
	}

	/**
	 * The code is right: sets the new password.
	 */
	void onCodeVerified() {
		send("resetPassword", codeEdit.getText().toString().trim(), new ResetPasswordHandler(this));
	}

	/**
	 * Logs in with the new password.
	 */
	void loginWithNewPassword(int type, String account, String passwordHash) {
		login(type, account, passwordHash);
	}

	/**
	 * 17: the picked country.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 17 && resultCode == RESULT_OK) {
			countryCode = showCountry(data, countryText);
			fullPhone = countryCode + "-" + phoneEdit.getText().toString().trim();
		}
	}

	/**
	 * One second of the countdown, run on the screen's thread by CountdownRunnable.
	 */
	static class CountdownController extends TimerTask {
		final FindPasswordActivity activity;

		CountdownController(FindPasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.runOnUiThread(new CountdownRunnable(this));
		}
	}
}
