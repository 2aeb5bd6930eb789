package com.km.kitty.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A user as the server sends it. JSON keys are the field names, so fastjson (public fields and
 * the setters) and parseFromJson read the same object.
 */
public class UserInfo implements Serializable {

	public int uid;
	public String nick;
	/** 0 boy, 1 girl as sent to user.updateUinfo */
	public int sex;
	public int age;
	public String sign;
	/** 0 away, 1 online, 2 busy */
	public int state;
	/** coins per minute of a video call */
	public int price;
	public int fansNum;
	public int focusCnt;
	public int userLv;
	/** 1 = verified */
	public int identity;
	/** 1 = accepts video calls */
	public int videoSwitch;
	public int zoneId;
	public int coin;
	public int accept_rate;
	public float comment;
	private String bigHeadImg;
	private String smallHeadImg;
	private String identity_icon;
	private String zone;
	private String birthday;
	private int[] medals;
	private int totalTicketCount;
	private Wallet wallet = new Wallet();

	/** The coin balance spent on calls and gifts. */
	public static class Wallet implements Serializable {
		public int balance;

		public int getBalance() {
			return balance;
		}

		public void setBalance(int balance) {
			this.balance = balance;
		}
	}

	public int getUid() {
		return uid;
	}

	public String getNick() {
		return nick;
	}

	public int getSex() {
		return sex;
	}

	public int getAge() {
		return age;
	}

	public String getSign() {
		return sign;
	}

	public int getState() {
		return state;
	}

	public String getBigHeadImg() {
		return bigHeadImg;
	}

	public void setBigHeadImg(String bigHeadImg) {
		this.bigHeadImg = bigHeadImg;
	}

	public String getSmallHeadImg() {
		return smallHeadImg;
	}

	public void setSmallHeadImg(String smallHeadImg) {
		this.smallHeadImg = smallHeadImg;
	}

	/** URL of the badge drawn on the avatar; empty for none. */
	public String getIdentity_icon() {
		return identity_icon;
	}

	public void setIdentity_icon(String identity_icon) {
		this.identity_icon = identity_icon;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/** Ids of the medals shown beside the name. */
	public int[] getMedals() {
		return medals;
	}

	public void setMedals(int[] medals) {
		this.medals = medals;
	}

	public int getTotalTicketCount() {
		return totalTicketCount;
	}

	public void setTotalTicketCount(int totalTicketCount) {
		this.totalTicketCount = totalTicketCount;
	}

	/** Never null. */
	public Wallet getWallet() {
		return wallet;
	}

	public void setWallet(Wallet wallet) {
		this.wallet = wallet == null ? new Wallet() : wallet;
	}

	/**
	 * Reads a user object; missing keys keep their defaults.
	 */
	public static UserInfo parseFromJson(JSONObject js) {
		UserInfo u = new UserInfo();
		u.uid = js.optInt("uid");
		u.nick = js.optString("nick");
		u.sex = js.optInt("sex");
		u.age = js.optInt("age");
		u.sign = js.optString("sign");
		u.state = js.optInt("state");
		u.price = js.optInt("price");
		u.fansNum = js.optInt("fansNum");
		u.focusCnt = js.optInt("focusCnt");
		u.userLv = js.optInt("userLv");
		u.identity = js.optInt("identity");
		u.videoSwitch = js.optInt("videoSwitch");
		u.zoneId = js.optInt("zoneId");
		u.coin = js.optInt("coin");
		u.accept_rate = js.optInt("accept_rate");
		u.comment = (float) js.optDouble("comment", 0);
		u.bigHeadImg = js.optString("bigHeadImg");
		u.smallHeadImg = js.optString("smallHeadImg");
		u.identity_icon = js.optString("identity_icon");
		u.zone = js.optString("zone");
		u.birthday = js.optString("birthday");
		u.totalTicketCount = js.optInt("totalTicketCount");
		JSONArray m = js.optJSONArray("medals");
		if (m != null) {
			u.medals = new int[m.length()];
			for (int i = 0; i < u.medals.length; i++) {
				u.medals[i] = m.optInt(i);
			}
		}
		JSONObject w = js.optJSONObject("wallet");
		if (w != null) {
			u.wallet.balance = w.optInt("balance");
		}
		return u;
	}
}
