package com.km.kitty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.util.AccountKitLauncher;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.LocationPicker;

/**
 * The login screen: country, phone and password (Next), or the third-party sign-in. From here the
 * user also signs up or resets the password, both with a phone verified by Account Kit. The extras
 * "phone_num" and "phone_code" ("+cc") fill in the phone.
 */
public class AccountLoginActivity extends LoginFlowActivity {
	EditText phoneInput;
	EditText passwordInput;
	/** Activated while the password shows. */
	View eyeButton;
	View clearButton;
	View nextButton;
	TextView countryView;
	int phoneLength;
	int passwordLength;
	boolean inputChanged;
	/** Where the verified phone goes: 1 sign-up, 2 password reset. */
	int loginMode;
	LocationPicker locationPicker;
	private String countryCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_login);
		ActionBarUtils.initActionBar(getActionBarCompat(), this, R.string.account_login);
		countryView = (TextView) findViewById(R.id.activity_account_login_country_tv);
		countryView.setOnClickListener(new OpenCountryPickerListener(this));
		phoneInput = (EditText) findViewById(R.id.activity_account_login_phone_et);
		phoneInput.addTextChangedListener(new AccountLoginPhoneWatcher(this));
		clearButton = findViewById(R.id.activity_account_login_clear_iv);
		clearButton.setOnClickListener(new ClearInputClickListener(this));
		passwordInput = (EditText) findViewById(R.id.activity_account_login_password_et);
		passwordInput.addTextChangedListener(new AccountLoginPasswordWatcher(this));
		eyeButton = findViewById(R.id.activity_account_login_eye_iv);
		eyeButton.setOnClickListener(new PasswordVisibilityClickListener(this));
		nextButton = findViewById(R.id.activity_account_login_next_btn);
		nextButton.setOnClickListener(new NextStepClickListener(this));
		findViewById(R.id.activity_account_login_register_tv).setOnClickListener(new RegisterClickListener(this));
		findViewById(R.id.activity_account_login_forget_tv).setOnClickListener(new ForgotPasswordClickListener(this));
		findViewById(R.id.activity_account_login_third_party_btn).setOnClickListener(new ThirdPartyLoginClickListener(this));
		findViewById(R.id.activity_account_login_agreement_tv).setOnClickListener(new PrivacyPolicyClickListener(this));
		countryCode = getIntent().getStringExtra("phone_code");
		if (countryCode != null) {
			countryView.setText(countryCode);
			phoneInput.setText(getIntent().getStringExtra("phone_num"));
		}
	}

	/**
	 * Logs in with the country code, the phone and the password.
	 */
	void proceed() {
		login(1, countryCode + "-" + phoneInput.getText().toString().trim(), hashPassword(passwordInput.getText().toString()));
	}

	/**
	 * 17: the picked country; 99: the phone verified by Account Kit.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 17 && resultCode == RESULT_OK) {
			countryCode = showCountry(data, countryView);
		} else {
			AccountKitLauncher.handleLoginResult(requestCode, resultCode, data, new AccountKitResultListener(this));
		}
	}
}
