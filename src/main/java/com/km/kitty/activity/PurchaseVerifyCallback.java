/*
 * Handles the server's verification of an in-app purchase. It reads tradeId, complete_status and
 * transaction_id from response_data and shows the outcome to the user, refreshing user info on
 * success. It then records the status in the local transaction database and writes a pay log line.
 */
package com.km.kitty.activity;

import com.km.kitty.R;
import com.km.kitty.db.TransactionDatabase;
import com.km.kitty.util.HttpClient;
import com.km.kitty.views.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseVerifyCallback implements HttpClient.HttpCallback {
    final WalletActivity activity;

    PurchaseVerifyCallback(WalletActivity activity) {
        this.activity = activity;
    }

    /**
     * statusCode is not checked; the body is parsed whatever the HTTP status is.
     */
    @Override
    public void onResponse(int statusCode, String response, int errno, Object tag) {
        // -1 marks a field the reply did not carry.
        int tradeId = -1;
        int completeStatus = -1;
        String transactionId = "";
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("response_data")) {
                JSONObject objpay = object.getJSONObject("response_data");

                if (objpay.has("tradeId")) {
                    tradeId = objpay.getInt("tradeId");
                }
                if (objpay.has("complete_status")) {
                    completeStatus = objpay.getInt("complete_status");
                }
                if (objpay.has("transaction_id")) {
                    transactionId = objpay.getString("transaction_id");
                }
                // Statuses 0, 1, 2 and 4 each show their own toast, and only 1 refreshes the user
                // info. Any other value, 3 included, shows nothing.
                switch (completeStatus) {
                    case 0:
                        ToastUtil.show(activity, R.string.buy_in_failure);
                        break;
                    case 1:
                        ToastUtil.show(activity, activity.getResources().getDrawable(R.drawable.ic_), R.string.buy_in_success);
                        activity.refreshUserInfo();
                        break;
                    case 2:
                        ToastUtil.show(activity, R.string.buy_no_product);
                        break;
                    case 4:
                        ToastUtil.show(activity, R.string.buy_no_price);
                        break;
                    default:
                        break;

                }
                // Runs for any status the reply carried, even one without a toast. tradeId and
                // transactionId stay -1 and "" when they are absent.
                if (completeStatus != -1) {
                    TransactionDatabase.getInstance(activity).updateTransaction(completeStatus, tradeId, transactionId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logged for every reply; an unparsable one logs status -1 and an empty order id.
        WalletActivity.writePayLog(".verify from server,OrderId:" + transactionId + ",Status:" + completeStatus);
    }
}
