package com.km.kitty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.util.AccountKitLauncher;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.views.ConfirmDialog;
import com.loopj.android.http.RequestParams;

/**
 * Binds a phone verified by Account Kit (extras "phone_num", "token", "code" without "+") to the
 * signed-in account.
 */
public class BindPhoneActivity2 extends BasicActivity {
	TextView phoneField;
	String phoneNumber;
	String countryCode;
	String token;
	/** 403: another account has the phone. */
	ConfirmDialog phoneTakenDialog;
	/** 405: the number can't be bound. */
	ConfirmDialog unavailableDialog;
	private ConfirmDialog leaveDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone2);
		ActionBarUtils.initActionBar(getActionBarCompat(), this, R.string.account_bind_phone);
		phoneNumber = getIntent().getStringExtra("phone_num");
		token = getIntent().getStringExtra("token");
		countryCode = getIntent().getStringExtra("code");
		phoneField = (TextView) findViewById(R.id.activity_bind_phone2_phone_tv);
		phoneField.setText(phoneNumber);
		findViewById(R.id.activity_bind_phone2_bind_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.put("account", "+" + countryCode + "-" + phoneNumber);
				params.put("accountKitToken", token);
				LoginFlowActivity.request(BindPhoneActivity2.this, R.string.verifying, "bindPhone", params,
						new BindPhoneResponseHandler(BindPhoneActivity2.this));
			}
		});
		phoneTakenDialog = LoginFlowActivity.prompt(this, R.string.account_phone_taken_tip, new ConfirmDialogListener(this),
				new CancelDialogListener(this));
		unavailableDialog = LoginFlowActivity.prompt(this, R.string.account_bad_number_tip, new FinishDialogListener(this),
				new DismissDialogListener(this));
		leaveDialog = LoginFlowActivity.prompt(this, R.string.account_leave_tip, new FinishActivityListener(this), null);
	}

	@Override
	public void onBackPressed() {
		leaveDialog.show();
	}

	/**
	 * 99: another phone verified after a 403.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		phoneTakenDialog.cancel();
		AccountKitLauncher.handleLoginResult(requestCode, resultCode, data, new BindPhoneCallback(this));
	}
}
