/*
 * Shows the user's coin wallet and runs in-app coin purchases through BillingHelper. onCreate adds
 * the CoinWalletFragment, shows the cached balance, refreshes user info, requests the coin product
 * list and re-uploads every locally stored transaction. initBillingHelper hands setup to
 * IabSetupListener. InventoryListener fills in product names and prices and passes each owned
 * purchase to handlePurchase, which stores it, asks for consumption and posts the receipt.
 * PurchaseListener sends newly bought items down that same path, and writePayLog records a text
 * trace of each step.
 */
package com.km.kitty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.billing.BillingHelper;
import com.km.kitty.billing.BillingInventory;
import com.km.kitty.billing.BillingPurchase;
import com.km.kitty.billing.BillingResult;
import com.km.kitty.db.TransactionDatabase;
import com.km.kitty.fragment.CoinWalletFragment;
import com.km.kitty.model.CoinProduct;
import com.km.kitty.model.TransactionInfo;
import com.km.kitty.model.UserInfo;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.DownloadConfig;
import com.km.kitty.util.UserInfoManager;
import com.km.kitty.util.HttpClient;
import com.km.kitty.views.SpaceTabLayout;
import com.km.kitty.views.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class WalletActivity extends BasicActivity implements CoinWalletFragment.CoinWalletListener, SpaceTabLayout.OnTabSelectedListener{
    /**
     * Records whether the coin fragment is shown, so tab switches commit a transaction only when
     * visibility actually changes.
     */
    private boolean walletFragmentVisible = true;

    private FragmentManager fragmentManager;
    CoinWalletFragment walletFragment;
    TextView coinCountView;

    BillingHelper billingHelper;
    /**
     * Paired with productIds by index: InventoryListener writes the title and price for
     * productIds.get(i) into coinProducts.get(i). Both lists must keep the same order, and
     * coinProducts needs at least as many entries.
     */
    ArrayList<CoinProduct> coinProducts = new ArrayList<>();
    ArrayList<String> productIds = new ArrayList<>();
    BillingHelper.QueryInventoryListener inventoryListener = new InventoryListener();
    private BillingHelper.PurchaseFinishedListener purchaseListener = new PurchaseListener();
    private BillingHelper.ConsumeFinishedListener consumeListener = new ConsumeListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wallet);

        ActionBarUtils.setupActionBar(getSupportActionBar(), WalletActivity.this, R.string.my_wallet,actionbar);
        writePayLog(new Date().toString()+".uid:"+HSingApplication.getInstance().getUserId()+".open the Wallet Activity");

        setupFragment();
        loadWalletInfo();

        // Transactions still in the local database are posted again each time the wallet opens.
        // Each one is sent to the receipt URL with its stored signature data.
        ArrayList<TransactionInfo> list= TransactionDatabase.getInstance(this).getAll();
        if(list != null && list.size() != 0)
        {
            for(int i=0; i<list.size(); i++)
            {
                uploadTransaction(list.get(i));
            }
        }
    }

    private void setupFragment() {
        coinCountView = (TextView)findViewById(R.id.wallet_coin_count);

        fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        walletFragment =new CoinWalletFragment();
        fragmentTransaction.add(R.id.wallet_fragment_container, walletFragment);
        // commitAllowingStateLoss lets the fragment be added even after the state was saved; the
        // change may then be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void loadWalletInfo() {
        UserInfo userInfo = UserInfoManager.getInstance().getCurrentUser();
        // With no current user, neither the balance nor the product list is loaded.
        if(userInfo != null) {
            // The balance comes from the cached user: a balance of 120 shows as "120" followed by
            // the wallet_balance string. refreshUserInfo then asks for fresh data through
            // WalletBalanceCallback.
            coinCountView.setText(userInfo.getWallet().getBalance() + getString(R.string.wallet_balance));
            refreshUserInfo();

            fetchPendingOrders();
        }
    }

    private void fetchPendingOrders() {
        String url = new String(AppConfig.productListUrl);
        HttpClient.request(url, HttpClient.HttpMethod.GET, null, new CoinProductListCallback(this), 0, null);
    }

    public void refreshUserInfo() {
        UserInfoManager.getInstance().loadMyInfo(
                new WalletBalanceCallback(this),
                null);
    }

    @Override
    public void onTabSelected(int tabIndex) {
        // Tab 0 shows the coin fragment and tab 1 hides it; any other index is ignored. Each
        // branch commits only when the flag says the visibility differs from the request.
        switch (tabIndex){
            case 0:
            {
                FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
                if(!walletFragmentVisible){
                    if(walletFragment == null)
                        walletFragment =new CoinWalletFragment();
                    fragmentTransaction.show(walletFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    walletFragmentVisible = true;
                }
                break;
            }
            case 1:
            {
                FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
                if(walletFragmentVisible){
                    if(walletFragment != null)
                        fragmentTransaction.hide(walletFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    walletFragmentVisible = false;
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Errors from dispose are printed, and the helper is set to null either way.
        // InventoryListener and onActivityResult check for null, so results that arrive after
        // destroy are dropped.
        if (billingHelper != null) {
            try {
                billingHelper.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
            billingHelper = null;
        }
    }

    public void initBillingHelper() {
        String publicKey = "BASE64_PUBLIC_KEY_PLACEHOLDER";

        billingHelper = new BillingHelper(HSingApplication.getInstance(), publicKey);
        // IabSetupListener receives the setup outcome; it holds this activity.
        billingHelper.startSetup(new IabSetupListener(this));
    }

    @Override
    public void onProductSelected(String productId) {
        try{
            // 10001 is the request code the purchase screen's result returns with;
            // onActivityResult hands that result to billingHelper.
            billingHelper.launchPurchaseFlow(this, productId, 10001, purchaseListener, "");

            writePayLog("Click Purchase button successful.");
        } catch (Exception e) {
            e.printStackTrace();

            writePayLog("Click Purchase button:"+e.toString());
            ToastUtil.show(this,"無法連接到Google Play!");
        }

    }

    @Override
    public void onRetry() {
        try {
            if (billingHelper != null) {
                // Retry queries the inventory only when product ids are known; an empty list makes
                // it do nothing.
                if (productIds.size() > 0) {
                    billingHelper.queryInventoryAsync(true, productIds, inventoryListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            ToastUtil.show(this, "無法連接到Google Play!");
            // When the query throws, the fragment is given null instead of a product list.
            walletFragment.showProducts(null);
        }
    }

    private class InventoryListener implements BillingHelper.QueryInventoryListener {
        @Override
        public void onInventoryQueried(BillingResult result, BillingInventory inv) {
            // Drops results that arrive after onDestroy has set the helper to null.
            if (billingHelper == null) return;

            // A failed query is only logged, and products are not shown.
            if (result.isFailure()) {
                writePayLog("Failed to query inventory: " + result);
                return;
            }

            writePayLog("Query inventory was successful.");
            // For productIds [x, y], coinProducts.get(0) gets x's title and price and
            // coinProducts.get(1) gets y's. Extra coinProducts entries beyond productIds are left
            // untouched.
            for(int i =0; i< productIds.size(); i++)
            {
                coinProducts.get(i).productName= inv.getSkuDetails(productIds.get(i)).getTitle();
                coinProducts.get(i).productPrice= inv.getSkuDetails(productIds.get(i)).getPrice();
            }

            walletFragment.showProducts(coinProducts);

            // Each SKU still reported as owned, with its purchase present, goes through
            // handlePurchase, so it is stored, consumed and uploaded the same way as a new
            // purchase.
            ArrayList<String> ownedskuList =  inv.getAllOwnedSkus();
            if(ownedskuList != null)
            {
                for(int i =0; i<ownedskuList.size(); i++)
                {
                    BillingPurchase purchase = inv.getPurchase(ownedskuList.get(i));
                    if (null != purchase)
                    {
                        handlePurchase(purchase);
                    }
                }
            }
        }
    }

    /**
     * 支付成功时，进行数据库存储并消费订单
     */
    private void handlePurchase(BillingPurchase purchase){
        // The stored time is the local time of handling, not a time read from the purchase.
        // Timestamp.toString formats it as yyyy-mm-dd hh:mm:ss with fractional seconds.
        long current=System.currentTimeMillis();
        java.sql.Timestamp time = new java.sql.Timestamp(current);

        TransactionInfo info =new TransactionInfo();
        info.setOrderId(purchase.getOrderId());
        info.setProductId(purchase.getProductId());
        info.setSingnatureData(purchase.getSignatureData());
        info.setSignature(purchase.getSignature());
        info.setPurchaseTime(time.toString());

        // Saving before consuming and uploading leaves a record that onCreate re-uploads the next
        // time the wallet opens.
        TransactionDatabase.getInstance(this).insert(info);
        writePayLog(".save to local database,OrderId:"+info.getOrderId());

        //消费订单
        billingHelper.consumeAsync(purchase, consumeListener);

        // The upload starts right after consumption is requested; it does not wait for
        // ConsumeListener.
        uploadTransaction(info);
    }

    private void uploadTransaction(TransactionInfo info){
        String url = new String(AppConfig.receiptUrl);

        // The keys, spelling included, are the names the receipt endpoint receives; uid is sent as
        // a string.
        RequestParams params = new RequestParams();

        params.put("uid", "" + HSingApplication.getInstance().getUserId());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("signture", info.getSignature());
        params.put("signture_data", info.getSingnatureData());
        params.put("transaction_id", info.getOrderId());
        params.put("product_id", info.getProductId());


        // PurchaseVerifyCallback receives the server's verification answer for this receipt.
        HttpClient.request(url, HttpClient.HttpMethod.POST, params, new PurchaseVerifyCallback(this), 0, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("IAB","onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Without a helper, every result is dropped here, including results that are not from
        // billing, before super sees them.
        if (billingHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("IAB","onActivityResult handled by IABUtil.");
        }
    }

    // Callback for when a purchase is finished
    private class PurchaseListener implements BillingHelper.PurchaseFinishedListener {
        @Override
        public void onPurchaseFinished(BillingResult result, BillingPurchase purchase) {
            writePayLog("Purchase finished: " + result + ",purchase: " + purchase);

            // A failed purchase and a null purchase both stop after the log line above, so nothing
            // is stored or uploaded.
            if (result.isFailure()) {
                return;
            }
            if (purchase == null) {
                return;
            }

            handlePurchase(purchase);
        }
    }

    // Called when consumption is complete
    private class ConsumeListener implements BillingHelper.ConsumeFinishedListener {
        @Override
        public void onConsumeFinished(BillingPurchase purchase, BillingResult result) {
            // The consumption outcome is only logged; the stored transaction and the upload do not
            // depend on it.
            if (result.isSuccess()) {
                writePayLog("Consume Successful!");
            }
            else {
                writePayLog("Consume fail:" + result);
            }
        }
    };

    public static void writePayLog(String content)
    {
        File dir =null;
        try {
            // The log file is named with the app name plus "_PayLog.txt" inside the DownloadConfig
            // directory. If building the path throws, dir stays null and is still passed to
            // writeFile.
            dir = new File(DownloadConfig.getDir() + File.separator + HSingApplication.getInstance().getString(R.string.app_name) + "_PayLog.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }

        DownloadConfig.writeFile(dir, content, true);
    }
}
