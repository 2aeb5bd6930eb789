/*
 * Checks the password length, then posts user.register with the "+cc-phone" account, the password
 * hash and the Account Kit token through LoginFlowActivity.request, and Register2ResponseCallback
 * takes the reply. goToNextStep logs in with the same account and hash, and LoginFlowActivity
 * picks the next screen from the login result. The three prompts are built once in onCreate and
 * shown later by callbacks or the back key.
 */
package com.km.kitty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.util.AccountKitLauncher;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.views.ConfirmDialog;
import com.km.kitty.views.ToastUtil;
import com.loopj.android.http.RequestParams;

/**
 * Sign-up with a phone verified by Account Kit (extras "phone_num", "token", "code" without "+"):
 * the user picks a password, the account is registered and logged in.
 */
public class RegisterActivity2 extends LoginFlowActivity {
	TextView phoneInput;
	String phoneNumber;
	String countryCode;
	/** The Account Kit token of the verified phone. */
	String token;
	/** 401: the verification has expired. */
	ConfirmDialog unauthorizedDialog;
	/** 403: the phone is registered already. */
	ConfirmDialog forbiddenDialog;
	int registered;
	private EditText passwordInput;
	private ConfirmDialog leaveDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		ActionBarUtils.initActionBar(getActionBarCompat(), this, R.string.account_register);
		phoneNumber = getIntent().getStringExtra("phone_num");
		token = getIntent().getStringExtra("token");
		countryCode = getIntent().getStringExtra("code");
		phoneInput = (TextView) findViewById(R.id.activity_register2_phone_tv);
		phoneInput.setText(phoneNumber);
		passwordInput = (EditText) findViewById(R.id.activity_register2_password_et);
		findViewById(R.id.activity_register2_submit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
		// Built here once, ahead of any reply, so the callbacks can show them without building
		// them.
		forbiddenDialog = prompt(this, R.string.account_phone_registered_tip, new Register2AccountLoginDialogListener(this),
				new Register2CancelDialogListener(this));
		unauthorizedDialog = prompt(this, R.string.account_verify_again_tip, new Register2VerifyAgainDialogListener(this),
				new Register2SecondCancelDialogListener(this));
		leaveDialog = prompt(this, R.string.account_leave_tip, new Register2LoginDialogListener(this),
				new Register2ThirdCancelDialogListener(this));
	}

	private void register() {
		// The trimmed length is checked: "  abcd  " has 4 characters and is refused. hashPassword
		// trims too, so what is hashed is what passed the check.
		if (passwordInput.getText().toString().trim().length() < 6) {
			ToastUtil.show(this, R.string.password_at_least_6);
			return;
		}
		RequestParams params = new RequestParams();
		// countryCode comes without "+": "1" and "5551234" give "+1-5551234", the same string
		// goToNextStep logs in with.
		params.put("account", "+" + countryCode + "-" + phoneNumber);
		params.put("password", hashPassword(passwordInput.getText().toString()));
		params.put("accountKitToken", token);
		request(this, R.string.in_register, "register", params, new Register2ResponseCallback(this));
	}

	/**
	 * Registered: logs in with the new account.
	 */
	void goToNextStep() {
		// Reads and hashes the password field again, so it must still hold the registered text
		// when this runs.
		login(1, "+" + countryCode + "-" + phoneNumber, hashPassword(passwordInput.getText().toString()));
	}

	@Override
	public void onBackPressed() {
		// Back does not leave at once; the leave prompt decides.
		leaveDialog.show();
	}

	/**
	 * 99: the phone verified again after a 401.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled on every result, whatever the request code, before the Account Kit result is
		// read.
		unauthorizedDialog.cancel();
		AccountKitLauncher.handleLoginResult(requestCode, resultCode, data, new Register2ResultCallback(this));
	}
}
