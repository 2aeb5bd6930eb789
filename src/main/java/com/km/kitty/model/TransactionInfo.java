/*
 * Carries one purchase's order id, product id, signature, signed data and purchase time as
 * strings; setters store values as given, with no checks, so every field reads null until set.
 */
package com.km.kitty.model;

/** A purchase whose receipt is (to be) uploaded to the pay server. */
public class TransactionInfo {
	private String orderId;
	private String productId;
	private String signature;
	private String singnatureData;
	private String purchaseTime;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/** The purchase's original JSON. */
	public String getSingnatureData() {
		return singnatureData;
	}

	public void setSingnatureData(String singnatureData) {
		this.singnatureData = singnatureData;
	}

	/**
	 * The time is kept as unparsed text, so its format is whatever the caller supplied.
	 */
	public String getPurchaseTime() {
		return purchaseTime;
	}

	public void setPurchaseTime(String purchaseTime) {
		this.purchaseTime = purchaseTime;
	}
}
