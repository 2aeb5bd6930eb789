/*
 * Stand-in for the Google Play store's in-app billing service (IInAppBillingService), which can't
 * be had: a store in the app's process that answers unpaid. It owns nothing for the user, and its
 * purchase screen (PlayPurchaseActivity) ends without payment, as if the user backed out, unless a
 * test's own call setPaying(true) has set it to pay; nothing else calls it. A paid purchase is owned
 * until consumed, and the store confirms its purchase token to the pay stand-in's receipt check
 * (ApiServer.purchaseCheck). It sells the pay server's products (seed.json): "<coins> coins" at
 * NT$<coins>. Its purchases are not signed (empty signature).
 */
package com.km.stub;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PlayStore extends IInAppBillingService.Stub {
	private static final PlayStore STORE = new PlayStore();
	private static volatile boolean paying;

	static {
		ApiServer.purchaseCheck = STORE::confirms;
	}

	private final SecureRandom random = new SecureRandom();
	/** sku -> purchase JSON, until consumed */
	private final Map<String, String> owned = new LinkedHashMap<>();
	/** purchase token -> sku, of every paid purchase */
	private final Map<String, String> paid = new HashMap<>();
	private JSONObject products;

	public static IInAppBillingService get() {
		return STORE;
	}

	/** Tests only: true makes the store's purchase screen take payment; false (the default) not. */
	public static void setPaying(boolean pay) {
		paying = pay;
	}

	/** The purchase screen's end: the new purchase's JSON, or null when it ends unpaid. */
	static String pay(String packageName, String sku, String payload) {
		return paying ? STORE.purchase(packageName, sku, payload) : null;
	}

	private synchronized boolean confirms(String sku, String token) {
		return token != null && sku.equals(paid.get(token));
	}

	private synchronized JSONObject product(String sku) {
		if (products == null) {
			try {
				String dir = System.getProperty("kitty.stubs", "stubs");
				products = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dir, "com/km/stub/seed.json")),
						StandardCharsets.UTF_8)).getJSONObject("products");
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return products.getJSONObject(sku);
	}

	private synchronized String purchase(String packageName, String sku, String payload) {
		JSONObject p = new JSONObject(true);
		p.put("orderId", String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000), random.nextInt(10000),
				random.nextInt(10000), random.nextInt(100000)));
		p.put("packageName", packageName);
		p.put("productId", sku);
		p.put("purchaseTime", System.currentTimeMillis());
		p.put("purchaseState", 0);
		p.put("developerPayload", payload);
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		p.put("purchaseToken", token);
		owned.put(sku, p.toJSONString());
		paid.put(token, sku);
		return owned.get(sku);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> list = new ArrayList<>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			JSONObject p = product(sku);
			if (p == null) continue;
			int coins = p.getIntValue("coins");
			JSONObject d = new JSONObject(true);
			d.put("productId", sku);
			d.put("type", type);
			d.put("price", "NT$" + coins);
			d.put("title", coins + " coins");
			d.put("description", coins + " coins for the wallet");
			list.add(d.toJSONString());
		}
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putStringArrayList("DETAILS_LIST", list);
		return b;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle b = new Bundle();
		if (product(sku) == null) {
			b.putInt("RESPONSE_CODE", 4);
		} else if (owned.containsKey(sku)) {
			b.putInt("RESPONSE_CODE", 7);
		} else {
			Context app = ActivityThread.currentApplication();
			Intent screen = new Intent(app, PlayPurchaseActivity.class).putExtra("package", packageName).putExtra("sku", sku)
					.putExtra("payload", developerPayload);
			b.putInt("RESPONSE_CODE", 0);
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, screen,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		return b;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned.keySet()));
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
		ArrayList<String> signatures = new ArrayList<>();
		for (int i = 0; i < owned.size(); i++) signatures.add("");
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return b;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, String> e : owned.entrySet()) {
			if (purchaseToken.equals(JSON.parseObject(e.getValue()).getString("purchaseToken"))) {
				owned.remove(e.getKey());
				return 0;
			}
		}
		return 8;
	}
}
