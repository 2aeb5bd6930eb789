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
 * A new password for a phone verified by Account Kit (extras "phone_num", "token", "code" without
 * "+"), then the login. An unregistered phone may be signed up with it instead; tapping the phone
 * verifies another one.
 */
public class FindPasswordActivity2 extends LoginFlowActivity {
	TextView phoneEdit;
	String phoneNumber;
	String token;
	String countryCode;
	/** 1 once the password is set (or the phone signed up): the login comes next. */
	int step;
	boolean resetSuccess;
	/** 409: the phone is not registered; sign it up? */
	ConfirmDialog confirmDialog;
	private ConfirmDialog verifyDialog;
	private ConfirmDialog leaveDialog;
	private EditText passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password2);
		ActionBarUtils.initActionBar(getActionBarCompat(), this, R.string.account_find_password);
		phoneNumber = getIntent().getStringExtra("phone_num");
		token = getIntent().getStringExtra("token");
		countryCode = getIntent().getStringExtra("code");
		phoneEdit = (TextView) findViewById(R.id.activity_find_password2_phone_tv);
		phoneEdit.setText(phoneNumber);
		passwordEdit = (EditText) findViewById(R.id.activity_find_password2_password_et);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == phoneEdit) {
					verifyDialog.show();
				} else if (passwordEdit.getText().toString().trim().length() < 6) {
					ToastUtil.show(FindPasswordActivity2.this, R.string.password_at_least_6);
				} else {
					request(FindPasswordActivity2.this, R.string.reseting_password, "resetPassword", params(),
							new ResetPasswordResultCallback(FindPasswordActivity2.this));
				}
			}
		};
		phoneEdit.setOnClickListener(click);
		findViewById(R.id.activity_find_password2_submit_btn).setOnClickListener(click);
		confirmDialog = prompt(this, R.string.account_register_instead_tip, new ShowWaitDialogListener(this),
				new CancelPromptListener(this));
		verifyDialog = prompt(this, R.string.account_verify_again_tip, new ConfirmActionListener(this),
				new DismissPromptListener(this));
		leaveDialog = prompt(this, R.string.account_leave_tip, new GuideNavigateDialogListener(this),
				new ClosePromptListener(this));
	}

	private RequestParams params() {
		RequestParams params = new RequestParams();
		params.put("account", "+" + countryCode + "-" + phoneNumber);
		params.put("password", hashPassword(passwordEdit.getText().toString()));
		params.put("accountKitToken", token);
		return params;
	}

	/**
	 * Signs the unregistered phone up with the typed password.
	 */
	void doRegister() {
		confirmDialog.cancel();
		request(this, R.string.in_register, "register", params(), new FindPassword2RegisterCallback(this));
	}

	/**
	 * Once step is 1: logs in with the phone and the new password.
	 */
	void showNextStep() {
		if (step == 1) {
			login(1, "+" + countryCode + "-" + phoneNumber, hashPassword(passwordEdit.getText().toString()));
		}
	}

	@Override
	public void onBackPressed() {
		leaveDialog.show();
	}

	/**
	 * 99: another phone verified by Account Kit.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		verifyDialog.cancel();
		AccountKitLauncher.handleLoginResult(requestCode, resultCode, data, new FindPassword2PhoneCallback(this));
	}
}
