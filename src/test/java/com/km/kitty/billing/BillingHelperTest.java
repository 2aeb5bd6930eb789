/*
 * Runs BillingHelper through setup, inventory queries, the purchase flow and consume against the
 * PlayStore purchase screen. Every asynchronous call stores its result in got[0] and its second
 * value, an inventory or a purchase, in got[1]. The caller clears got[0], and await() idles the
 * main looper until it is set again. setUp fails the test unless setup succeeds, and tearDown
 * disposes of the helper and turns paying off.
 */
package com.km.kitty.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.km.stub.PlayStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * BillingHelper against the stand-in Play store: setup, inventory, the purchase screen's result
 * and consume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingHelperTest {
	private BillingHelper helper;
	private Activity activity;
	private final Object[] got = new Object[2];

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		helper = new BillingHelper(activity, "key");
		helper.startSetup(r -> got[0] = r);
		await();
		assertTrue(((BillingResult) got[0]).isSuccess());
	}

	@After
	public void tearDown() {
		PlayStore.setPaying(false);
		helper.dispose();
	}

	private void await() throws InterruptedException {
		// Polls every 5 ms for at most 5 seconds, idling the main looper each time so that posted
		// callbacks run; on timeout it returns with got[0] still null.
		for (long end = System.currentTimeMillis() + 5000; got[0] == null && System.currentTimeMillis() < end; Thread.sleep(5)) {
			ShadowLooper.idleMainLooper();
		}
	}

	private BillingInventory inventory() throws InterruptedException {
		got[0] = null;
		// One real product and one unknown id, so a test can check that unknown ids get no
		// details.
		helper.queryInventoryAsync(true, Arrays.asList("kitty.coins.60", "no.such.sku"), (r, inv) -> {
			got[0] = r;
			got[1] = inv;
		});
		await();
		assertTrue(((BillingResult) got[0]).isSuccess());
		return (BillingInventory) got[1];
	}

	/** Runs the store's purchase screen for sku and hands its result to the helper. */
	private void buy(String sku) {
		got[0] = null;
		helper.launchPurchaseFlow(activity, sku, 10001, (r, p) -> {
			got[0] = r;
			got[1] = p;
		}, "");
		// The purchase flow started the store screen; its intent is taken from the
		// started-activity queue and the screen is built from it.
		Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity store = Robolectric.buildActivity(com.km.stub.PlayPurchaseActivity.class, screen).create().get();
		// The helper does not claim a result under another request code; it handles only 10001,
		// the code the flow was launched with.
		assertFalse(helper.handleActivityResult(10002, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent()));
		assertTrue(helper.handleActivityResult(10001, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent()));
	}

	@Test
	public void unpaidPurchaseEndsCancelledAndOwnsNothing() throws Exception {
		BillingInventory inv = inventory();
		assertEquals("60 coins", inv.getSkuDetails("kitty.coins.60").getTitle());
		assertNull(inv.getSkuDetails("no.such.sku"));
		buy("kitty.coins.60");
		assertEquals("IabResult: User canceled. (response: -1005)", got[0].toString());
		// A cancelled flow hands back no purchase.
		assertNull(got[1]);
		assertTrue(inventory().getAllOwnedSkus().isEmpty());
	}

	@Test
	public void paidPurchaseIsOwnedUntilConsumed() throws Exception {
		PlayStore.setPaying(true);
		buy("kitty.coins.300");
		BillingPurchase purchase = (BillingPurchase) got[1];
		assertTrue(((BillingResult) got[0]).isSuccess());
		assertEquals("kitty.coins.300", purchase.getProductId());
		// The signed data of a purchase carries its order id.
		assertTrue(purchase.getSignatureData().contains(purchase.getOrderId()));
		// Before consume, a fresh inventory query still reports the purchase under its product id.
		assertEquals(purchase.getOrderId(), inventory().getPurchase("kitty.coins.300").getOrderId());
		got[0] = null;
		helper.consumeAsync(purchase, (p, r) -> got[0] = r);
		await();
		assertTrue(((BillingResult) got[0]).isSuccess());
		// After consume the product is no longer owned.
		assertTrue(inventory().getAllOwnedSkus().isEmpty());
	}
}
