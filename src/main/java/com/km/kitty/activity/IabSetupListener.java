package com.km.kitty.activity;

import android.util.Log;

import com.km.kitty.billing.BillingHelper;
import com.km.kitty.billing.BillingResult;

/**
 * Runs when billing setup ends. On failure it clears the product selection; on success it queries
 * the inventory for productIds.
 */
class IabSetupListener implements BillingHelper.SetupFinishedListener {
    final WalletActivity activity;

    IabSetupListener(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(BillingResult result) {
        Log.i("IAB", "Setup finished.");

        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            WalletActivity.writePayLog(".Problem setting up in-app billing: " + result);
            // The return after clearing the selection keeps the inventory query from running.
            activity.walletFragment.showProducts(null);
            return;
        }
        WalletActivity.writePayLog(".IabHelper Setup successful!");

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        activity.billingHelper.queryInventoryAsync(true, activity.productIds, activity.inventoryListener);
    }
}
