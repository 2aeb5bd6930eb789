/*
 * Holds one displayed gift as plain private fields behind getters and setters; nothing is checked
 * or derived, so an unset field stays null or zero.
 */
package com.km.kitty.model;

/** A gift shown on screen after it was sent or received. */
public class GiftBean {
	private int giftId;
	private String name;
	private int price;
	private String url;
	private String session;
	/** 1 single, 2 combo */
	private int type;

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	/** image URL */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	/**
	 * Returns 0 until set, which matches neither the single (1) nor the combo (2) value.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
