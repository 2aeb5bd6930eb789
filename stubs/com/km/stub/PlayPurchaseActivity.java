/*
 * Stand-in for the Google Play store's purchase screen: it shows nothing and ends at once. Unpaid
 * (PlayStore's default) it ends as if the user backed out; when a test has set the store to pay, it
 * ends with the new purchase's JSON and (empty) signature.
 */
package com.km.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PlayPurchaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		String json = PlayStore.pay(in.getStringExtra("package"), in.getStringExtra("sku"), in.getStringExtra("payload"));
		if (json == null) {
			setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		} else {
			setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
					.putExtra("INAPP_DATA_SIGNATURE", ""));
		}
		finish();
	}
}
