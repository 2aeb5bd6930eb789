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
import com.km.kitty.views.ConfirmDialog;
import com.loopj.android.http.RequestParams;

/**
 * Sign-up with an SMS code: country, phone and password; a phone no account has goes on, once the
 * user agrees to get the code, to CheckVerificationCodeActivity.
 */
public class RegisterActivity extends BasicActivity {
	EditText phoneInput;
	EditText passwordInput;
	View passwordToggle;
	View clearButton;
	View submitButton;
	TextView countryText;
	int phoneLength;
	int passwordLength;
	/** "+cc" */
	String countryCode;
	/** "+cc-phone" */
	String encodedPhone;
	/** The password hash. */
	String encodedPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ActionBarUtils.initActionBar(getActionBarCompat(), this, R.string.account_register);
		countryText = (TextView) findViewById(R.id.activity_register_country_tv);
		countryText.setOnClickListener(new RegisterCountryClickListener(this));
		phoneInput = (EditText) findViewById(R.id.activity_register_phone_et);
		phoneInput.addTextChangedListener(new RegisterPhoneTextWatcher(this));
		clearButton = findViewById(R.id.activity_register_clear_iv);
		clearButton.setOnClickListener(new RegisterClearClickListener(this));
		passwordInput = (EditText) findViewById(R.id.activity_register_password_et);
		passwordInput.addTextChangedListener(new RegisterPasswordTextWatcher(this));
		passwordToggle = findViewById(R.id.activity_register_eye_iv);
		passwordToggle.setOnClickListener(new RegisterPasswordToggleListener(this));
		submitButton = findViewById(R.id.activity_register_submit_btn);
		submitButton.setOnClickListener(new RegisterSubmitClickListener(this));
	}

	/**
	 * Checks whether an account has the phone already (the flag is not used).
	 */
	void sendRegisterRequest(boolean flag) {
		RequestParams params = new RequestParams();
		params.put("account", encodedPhone);
		HttpClient.request(AppConfig.apiBaseUrl, "user", "checkPhone", HttpClient.HttpMethod.POST, params,
				new RegisterResponseHandler(this), 0, null);
	}

	/**
	 * The phone is free: asks before the code is sent to it.
	 */
	void goToVerification() {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage(getString(R.string.account_send_code_to, encodedPhone));
		dialog.setPositiveButton(getString(R.string.ok), new RegisterConfirmDialogListener(this));
		dialog.setNegativeButton(getString(R.string.cancel), null);
		dialog.show();
	}

	/**
	 * 17: the picked country.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 17 && resultCode == RESULT_OK) {
			countryCode = LoginFlowActivity.showCountry(data, countryText);
		}
	}
}
