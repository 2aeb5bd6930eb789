package com.km.kitty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.util.AccountManager;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.HttpClient;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Binds a phone to the signed-in account with an SMS code, and sets the password for logging in
 * with that phone: country, phone, Send code (for a phone no account has), the code, the password,
 * Submit.
 */
public class BindPhoneActivity extends BasicActivity {
	EditText phoneField;
	EditText passwordField;
	EditText codeField;
	View visibilityToggle;
	View clearPhoneButton;
	View submitButton;
	TextView countryView;
	TextView resendView;
	String countryCode;
	/** "+cc-phone" */
	String fullPhoneNumber;
	int countryLength;
	int passwordLength;
	int phoneLength;
	int remainingSeconds;
	boolean counting;
	Timer countdownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		ActionBarUtils.initActionBar(getActionBarCompat(), this, R.string.account_bind_phone);
		countryView = (TextView) findViewById(R.id.activity_bind_phone_country_tv);
		countryView.setOnClickListener(new SelectCountryClickListener(this));
		phoneField = (EditText) findViewById(R.id.activity_bind_phone_phone_et);
		phoneField.addTextChangedListener(new BindInputWatcherWithClear(this));
		clearPhoneButton = findViewById(R.id.activity_bind_phone_clear_phone_iv);
		clearPhoneButton.setOnClickListener(new ClearPhoneFieldListener(this));
		codeField = (EditText) findViewById(R.id.activity_bind_phone_code_et);
		findViewById(R.id.activity_bind_phone_clear_code_iv).setOnClickListener(new ClearCodeFieldListener(this));
		resendView = (TextView) findViewById(R.id.activity_bind_phone_resend_tv);
		resendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (countryLength <= 0) {
					ToastUtil.show(BindPhoneActivity.this, R.string.no_select_country);
					return;
				}
				fullPhoneNumber = countryCode + "-" + phoneField.getText().toString().trim();
				startVerification(false);
			}
		});
		passwordField = (EditText) findViewById(R.id.activity_bind_phone_password_et);
		passwordField.addTextChangedListener(new BindInputWatcher(this));
		visibilityToggle = findViewById(R.id.activity_bind_phone_eye_iv);
		visibilityToggle.setOnClickListener(new PasswordVisibilityListener(this));
		submitButton = findViewById(R.id.activity_bind_phone_submit_btn);
		submitButton.setOnClickListener(new SubmitBindListener(this));
	}

	@Override
	protected void onDestroy() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Checks that no account has the phone; then binds it (bind true) or sends the code (false).
	 */
	void startVerification(boolean bind) {
		RequestParams params = new RequestParams();
		params.put("account", fullPhoneNumber);
		HttpClient.request(AppConfig.apiBaseUrl, "user", "checkPhone", HttpClient.HttpMethod.POST, params,
				new BindPhoneCheckHandler(this, bind), 0, null);
	}

	/**
	 * Sends the code and counts 60 s down on the send button.
	 */
	void handleAvailable() {
		remainingSeconds = 60;
		counting = true;
		resendView.setEnabled(false);
		countdownTimer = new Timer();
		countdownTimer.schedule(new CountdownController(this), 0, 1000);
		RequestParams params = new RequestParams();
		params.put("account", fullPhoneNumber);
		LoginFlowActivity.request(this, R.string.sending, "sendCode", params, new HttpClient.HttpCallback() {
			@Override
			public void onResponse(int status, String body, int requestCode, Object data) {
				LoadingDialog.dismiss();
				String failure = LoginFlowActivity.failure(BindPhoneActivity.this, status, body);
				ToastUtil.show(BindPhoneActivity.this, failure == null ? getString(R.string.send_success) : failure);
			}
		});
	}

	/**
	 * Binds the phone with the code and the password; the bound phone is kept.
	 */
	void handleNotRegistered() {
		RequestParams params = new RequestParams();
		params.put("account", fullPhoneNumber);
		params.put("code", codeField.getText().toString().trim());
		params.put("password", LoginFlowActivity.hashPassword(passwordField.getText().toString()));
		LoginFlowActivity.request(this, R.string.verifying, "bindPhone", params, new HttpClient.HttpCallback() {
			@Override
			public void onResponse(int status, String body, int requestCode, Object data) {
				LoadingDialog.dismiss();
				String failure = LoginFlowActivity.failure(BindPhoneActivity.this, status, body);
				if (failure != null) {
					ToastUtil.show(BindPhoneActivity.this, failure);
					return;
				}
				AccountManager.getInstance().saveAccount(fullPhoneNumber);
				ToastUtil.show(BindPhoneActivity.this, R.string.bind_success);
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * 17: the picked country.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 17 && resultCode == RESULT_OK) {
			countryCode = LoginFlowActivity.showCountry(data, countryView);
			countryLength = countryCode.length();
		}
	}

	/**
	 * One second of the countdown, run on the screen's thread by CountdownTask.
	 */
	static class CountdownController extends TimerTask {
		final BindPhoneActivity activity;

		CountdownController(BindPhoneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.runOnUiThread(new CountdownTask(this));
		}
	}
}
