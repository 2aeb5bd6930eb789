/*
 * Stand-in for Google Play's in-app billing service interface (the AIDL IInAppBillingService,
 * version 3), which comes with the Play store app and can't be had here: the same methods and
 * bundle keys. Stub.asInterface hands out the stand-in store (com.km.stub.PlayStore), which runs in
 * the app's process, whatever binder the bind gave (under Robolectric none).
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.km.stub.PlayStore;

public interface IInAppBillingService extends IInterface {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	/** skusBundle: ITEM_ID_LIST -> RESPONSE_CODE, DETAILS_LIST (JSON of each product sold). */
	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	/** -> RESPONSE_CODE, BUY_INTENT (a PendingIntent of the store's purchase screen). */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	/** -> RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST. */
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		public static IInAppBillingService asInterface(IBinder binder) {
			return PlayStore.get();
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
