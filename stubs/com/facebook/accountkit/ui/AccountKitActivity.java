/*
 * Stand-in for Facebook Account Kit's sign-in screen (the service was shut down): it asks for a
 * country calling code and a phone number, takes them on trust (no SMS), signs that number in
 * and returns the login result in the extra "account_kit_log_in_result". Back returns nothing.
 */
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.facebook.accountkit.AccountKit;
import com.km.kitty.R;

public class AccountKitActivity extends Activity implements View.OnClickListener {

	public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

	public enum ResponseType { TOKEN }

	public enum TitleType { APP_NAME }

	private EditText countryCodeView;
	private EditText phoneView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_kit_activity);
		countryCodeView = (EditText) findViewById(R.id.account_kit_country_code);
		phoneView = (EditText) findViewById(R.id.account_kit_phone);
		findViewById(R.id.account_kit_next).setOnClickListener(this);
	}

	/** Next: both fields are needed; a "+" before the country code is dropped. */
	@Override
	public void onClick(View v) {
		String countryCode = countryCodeView.getText().toString().trim().replace("+", "");
		String phone = phoneView.getText().toString().trim();
		if (TextUtils.isEmpty(countryCode)) {
			countryCodeView.setError(getString(R.string.account_kit_required));
		} else if (TextUtils.isEmpty(phone)) {
			phoneView.setError(getString(R.string.account_kit_required));
		} else {
			setResult(RESULT_OK, new Intent().putExtra("account_kit_log_in_result", AccountKit.logIn(countryCode, phone)));
			finish();
		}
	}
}
