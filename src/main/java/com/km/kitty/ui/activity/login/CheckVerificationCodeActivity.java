/*
 * Runs the SMS code step of sign-up. onCreate reads the account and password and calls sendCode at
 * once; sendCode locks the resend link behind a 60-second countdown and asks for a code. Submit
 * needs a non-blank code and sends "register" with the account, password and code. On success it
 * calls the inherited login(1, account, password). openNextScreen, overriding the base class, then
 * opens the profile form. Both requests use the base class's request, and failure turns a reply
 * into null or an error message.
 */
package com.km.kitty.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.activity.LoginFlowActivity;
import com.km.kitty.activity.SetBriefInfoActivity;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.HttpClient;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.ToastUtil;
import com.loopj.android.http.RequestParams;

/**
 * The SMS code step of the sign-up (extras "phone_number_encode" "+cc-phone" and "password", the
 * hash): the code is sent (again after 60 s), the account registered with it and logged in, then
 * the profile form opens.
 */
public class CheckVerificationCodeActivity extends LoginFlowActivity implements View.OnClickListener {
	private String account;
	private String password;
	private EditText codeInput;
	private TextView resendView;
	/**
	 * Replaced by each sendCode call; it is set before onDestroy can run because onCreate calls
	 * sendCode.
	 */
	private CountDownTimer countdown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_verification_code);
		ActionBarUtils.initActionBar(getActionBarCompat(), this, R.string.account_register);
		account = getIntent().getStringExtra("phone_number_encode");
		password = getIntent().getStringExtra("password");
		((TextView) findViewById(R.id.activity_check_verification_code_phone_tv)).setText(account);
		codeInput = (EditText) findViewById(R.id.activity_check_verification_code_code_et);
		resendView = (TextView) findViewById(R.id.activity_check_verification_code_resend_tv);
		resendView.setOnClickListener(this);
		findViewById(R.id.activity_check_verification_code_submit_btn).setOnClickListener(this);
		sendCode();
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks so they no longer update resendView after the screen is gone.
		countdown.cancel();
		super.onDestroy();
	}

	/**
	 * Resend: sends the code again; Submit: registers with the code.
	 */
	@Override
	public void onClick(View v) {
		if (v == resendView) {
			sendCode();
		} else if (codeInput.getText().toString().trim().isEmpty()) {
			ToastUtil.show(this, R.string.check_verify_code);
		} else {
			// The account comes from params(); the password is the value passed in the extras.
			RequestParams params = params();
			params.put("password", password);
			params.put("code", codeInput.getText().toString().trim());
			request(this, R.string.in_register, "register", params, new HttpClient.HttpCallback() {
				@Override
				public void onResponse(int status, String body, int requestCode, Object data) {
					// A null result means success; the loading dialog is dismissed either way.
					String failure = failure(CheckVerificationCodeActivity.this, status, body);
					LoadingDialog.dismiss();
					if (failure != null) {
						ToastUtil.show(CheckVerificationCodeActivity.this, failure);
					} else {
						login(1, account, password);
					}
				}
			});
		}
	}

	/**
	 * Both sendCode and register identify the user by this account.
	 */
	private RequestParams params() {
		RequestParams params = new RequestParams();
		params.put("account", account);
		return params;
	}

	private void sendCode() {
		// Disabled before the request, so the link cannot send again until onFinish re-enables it.
		resendView.setEnabled(false);
		countdown = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long left) {
				// The seconds are truncated. For example, left = 59400 ms shows 59.
				resendView.setText(getString(R.string.resend_verify_code, (int) (left / 1000)));
			}

			@Override
			public void onFinish() {
				resendView.setText(R.string.re_send_verify_code);
				resendView.setEnabled(true);
			}
		}.start();
		// The countdown runs whatever the outcome of the send; the toast shows either send_success
		// or the error.
		request(this, R.string.sending, "sendCode", params(), new HttpClient.HttpCallback() {
			@Override
			public void onResponse(int status, String body, int requestCode, Object data) {
				String failure = failure(CheckVerificationCodeActivity.this, status, body);
				LoadingDialog.dismiss();
				ToastUtil.show(CheckVerificationCodeActivity.this, failure == null ? getString(R.string.send_success) : failure);
			}
		});
	}

	/**
	 * Logged in: the profile form, with the account it was made for.
	 */
	@Override
	protected void openNextScreen() {
		// The uid is read from the application after login has set it; want_to 2 is passed on as
		// is.
		startActivity(new Intent(this, SetBriefInfoActivity.class).putExtra("want_to", 2)
				.putExtra("phone_number_encode", account).putExtra("password", password)
				.putExtra("uid", HSingApplication.getInstance().getUserId()));
		// Finishing keeps Back from returning to the code step.
		finish();
	}
}
