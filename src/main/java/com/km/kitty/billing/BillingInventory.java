package com.km.kitty.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a query found: the details of the products asked for and the purchases the user owns (not
 * consumed yet).
 */
public class BillingInventory {
	private final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
	private final Map<String, BillingPurchase> purchases = new LinkedHashMap<String, BillingPurchase>();

	/** Null for a product the store does not sell. */
	public SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}

	public BillingPurchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public ArrayList<String> getAllOwnedSkus() {
		return new ArrayList<String>(purchases.keySet());
	}

	void addSkuDetails(SkuDetails d) {
		details.put(d.getProductId(), d);
	}

	void addPurchase(BillingPurchase p) {
		purchases.put(p.getProductId(), p);
	}
}
