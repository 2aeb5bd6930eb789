package com.km.kitty.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON (sent with the receipt as signture_data) and the
 * store's signature of it.
 */
public class BillingPurchase {
	private final String orderId;
	private final String productId;
	final String token;
	private final String json;
	private final String signature;

	BillingPurchase(String json, String signature) throws JSONException {
		JSONObject o = new JSONObject(json);
		orderId = o.optString("orderId");
		productId = o.optString("productId");
		token = o.optString("purchaseToken");
		this.json = json;
		this.signature = signature;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getProductId() {
		return productId;
	}

	public String getSignature() {
		return signature;
	}

	/** The purchase's original JSON. */
	public String getSignatureData() {
		return json;
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + json;
	}
}
