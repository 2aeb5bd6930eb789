package com.km.kitty.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing through Google Play's billing service (version 3, consumable "inapp" products):
 * binds to the service, queries the products and the purchases the user owns, starts the store's
 * purchase screen, reads its result and consumes purchases. Listeners are called on the main
 * thread. The purchase JSON and its signature go to the pay server with the receipt, which checks
 * them; nothing is granted here.
 */
public class BillingHelper {

	public interface SetupFinishedListener {
		void onIabSetupFinished(BillingResult result);
	}

	public interface QueryInventoryListener {
		void onInventoryQueried(BillingResult result, BillingInventory inv);
	}

	public interface PurchaseFinishedListener {
		void onPurchaseFinished(BillingResult result, BillingPurchase purchase);
	}

	public interface ConsumeFinishedListener {
		void onConsumeFinished(BillingPurchase purchase, BillingResult result);
	}

	/** The store's response codes, and this helper's own (negative). */
	public static final int OK = 0, BILLING_UNAVAILABLE = 3, REMOTE_EXCEPTION = -1001,
			BAD_RESPONSE = -1002, SEND_INTENT_FAILED = -1004, USER_CANCELLED = -1005, UNKNOWN_PURCHASE_RESPONSE = -1006;
	private static final String INAPP = "inapp";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private IInAppBillingService service;
	private ServiceConnection connection;
	private int requestCode;
	private PurchaseFinishedListener purchaseListener;

	/**
	 * @param base64Key the app's licence key from the Play console; the pay server checks the
	 *            signatures, so it is not needed here
	 */
	public BillingHelper(Context context, String base64Key) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Binds to the billing service and checks that it sells in-app products; the listener hears
	 * the outcome.
	 */
	public void startSetup(final SetupFinishedListener listener) {
		connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				int code;
				try {
					code = service.isBillingSupported(3, context.getPackageName(), INAPP);
				} catch (RemoteException e) {
					code = REMOTE_EXCEPTION;
				}
				listener.onIabSetupFinished(new BillingResult(code, code == OK ? "Setup successful." : "Billing v3 not supported."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			connection = null;
			listener.onIabSetupFinished(new BillingResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	private IInAppBillingService service() {
		if (service == null) {
			throw new IllegalStateException("Billing helper is not set up.");
		}
		return service;
	}

	/**
	 * On a worker thread: the purchases the user owns and, with querySkuDetails, the details of
	 * skus and of the owned products.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> skus, final QueryInventoryListener listener) {
		final IInAppBillingService s = service();
		new Thread(new Runnable() {
			@Override
			public void run() {
				BillingInventory inv = new BillingInventory();
				BillingResult result;
				try {
					result = queryInventory(s, inv, querySkuDetails, skus);
				} catch (RemoteException e) {
					result = new BillingResult(REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					result = new BillingResult(BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				final BillingResult r = result;
				final BillingInventory i = r.isSuccess() ? inv : null;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onInventoryQueried(r, i);
					}
				});
			}
		}).start();
	}

	private BillingResult queryInventory(IInAppBillingService s, BillingInventory inv, boolean querySkuDetails, List<String> skus)
			throws RemoteException, JSONException {
		String pkg = context.getPackageName();
		String continuation = null;
		do {
			Bundle owned = s.getPurchases(3, pkg, INAPP, continuation);
			int code = owned.getInt("RESPONSE_CODE");
			if (code != OK) {
				return new BillingResult(code, "Error refreshing inventory (querying owned items).");
			}
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; i < data.size(); i++) {
				inv.addPurchase(new BillingPurchase(data.get(i), signatures.get(i)));
			}
			continuation = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (continuation != null && continuation.length() > 0);
		if (querySkuDetails) {
			ArrayList<String> ids = inv.getAllOwnedSkus();
			for (String sku : skus) {
				if (!ids.contains(sku)) ids.add(sku);
			}
			Bundle query = new Bundle();
			query.putStringArrayList("ITEM_ID_LIST", ids);
			Bundle details = s.getSkuDetails(3, pkg, INAPP, query);
			int code = details.getInt("RESPONSE_CODE");
			if (code != OK) {
				return new BillingResult(code, "Error refreshing inventory (querying prices of items).");
			}
			for (String json : details.getStringArrayList("DETAILS_LIST")) {
				inv.addSkuDetails(new SkuDetails(INAPP, json));
			}
		}
		return new BillingResult(OK, "Inventory refresh successful.");
	}

	/**
	 * Starts the store's purchase screen for sku; its result comes back to the activity's
	 * onActivityResult with requestCode, which must hand it to handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener, String payload) {
		BillingResult failure;
		try {
			Bundle buy = service().getBuyIntent(3, context.getPackageName(), sku, INAPP, payload);
			int code = buy.getInt("RESPONSE_CODE");
			if (code != OK) {
				listener.onPurchaseFinished(new BillingResult(code, "Unable to buy item."), null);
				return;
			}
			PendingIntent intent = buy.getParcelable("BUY_INTENT");
			this.requestCode = requestCode;
			purchaseListener = listener;
			act.startIntentSenderForResult(intent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
			return;
		} catch (IntentSender.SendIntentException e) {
			failure = new BillingResult(SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			failure = new BillingResult(REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
		}
		purchaseListener = null;
		listener.onPurchaseFinished(failure, null);
	}

	/**
	 * Reads the purchase screen's result and tells the purchase listener. False when the result is
	 * not the purchase's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		PurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		BillingResult result;
		BillingPurchase purchase = null;
		int code = data == null ? OK : data.getIntExtra("RESPONSE_CODE", OK);
		if (data == null) {
			result = new BillingResult(BAD_RESPONSE, "Null data in the result.");
		} else if (resultCode == Activity.RESULT_OK && code == OK) {
			String json = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			try {
				purchase = json == null || signature == null ? null : new BillingPurchase(json, signature);
			} catch (JSONException e) {
				// reported below
			}
			result = purchase != null ? new BillingResult(OK, "Success") : new BillingResult(BAD_RESPONSE, "Bad purchase data in the result.");
		} else if (resultCode == Activity.RESULT_OK) {
			result = new BillingResult(code, "Problem purchasing item.");
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new BillingResult(USER_CANCELLED, "User canceled.");
		} else {
			result = new BillingResult(UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		}
		listener.onPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * On a worker thread: uses up the purchase so that its product can be bought again.
	 */
	public void consumeAsync(final BillingPurchase purchase, final ConsumeFinishedListener listener) {
		final IInAppBillingService s = service();
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code;
				try {
					code = s.consumePurchase(3, context.getPackageName(), purchase.token);
				} catch (RemoteException e) {
					code = REMOTE_EXCEPTION;
				}
				final BillingResult r = new BillingResult(code, (code == OK ? "Successful consume of sku " : "Error consuming sku ")
						+ purchase.getProductId());
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, r);
					}
				});
			}
		}).start();
	}

	/**
	 * Unbinds from the billing service; the helper can't be used after.
	 */
	public void dispose() {
		if (connection != null) {
			context.unbindService(connection);
		}
		connection = null;
		service = null;
		purchaseListener = null;
	}
}
