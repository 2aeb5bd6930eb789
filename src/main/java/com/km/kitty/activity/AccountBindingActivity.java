package com.km.kitty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.util.AccountKitLauncher;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.BindingHelper;

/**
 * Shows whether the account has a phone; Bind verifies one with Account Kit and binds it in
 * BindPhoneActivity2.
 */
public class AccountBindingActivity extends BasicActivity {
	TextView bindingText;
	Button bindButton;
	int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_binding);
		ActionBarUtils.initActionBar(getActionBarCompat(), this, R.string.setting_account_bindding);
		userId = HSingApplication.getInstance().getUserId();
		bindingText = (TextView) findViewById(R.id.activity_account_binding_phone_tv);
		bindButton = (Button) findViewById(R.id.activity_account_binding_bind_btn);
		bindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountKitLauncher.startLogin(AccountBindingActivity.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		BindingHelper.query(new AccountBindingListener(this));
	}

	/**
	 * 99: the phone verified by Account Kit goes on to BindPhoneActivity2.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AccountKitLauncher.handleLoginResult(requestCode, resultCode, data, new AccountBindingCallback(this));
	}
}
