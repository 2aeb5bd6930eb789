/*
 * Builds the wallet's coin product list from a JSON object whose keys are product ids and whose
 * values may hold a coins count. Products are appended to the activity's coinProducts and
 * productIds in ascending order of coins. Billing setup then starts whether or not the request and
 * the parsing succeeded.
 */
package com.km.kitty.activity;

import com.km.kitty.model.CoinProduct;
import com.km.kitty.util.HttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class CoinProductListCallback implements HttpClient.HttpCallback {
    final WalletActivity activity;

    CoinProductListCallback(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int statusCode, String response, int errno, Object tag) {
        if (statusCode == 200) {

            try {
                // coinslist holds only the coins values actually found, and it alone drives the
                // ordering below.
                ArrayList<Integer> coinslist = new ArrayList<Integer>();
                ArrayList<CoinProduct> coinProducts = new ArrayList<CoinProduct>();
                JSONObject jsonObject = new JSONObject(response);
                for (Iterator<String> iterator = jsonObject.keys(); iterator
                        .hasNext(); ) {
                    String jsonKey = iterator.next();
                    CoinProduct product = new CoinProduct();
                    product.productId = jsonKey;
                    Object value = jsonObject.get(jsonKey);
                    if (value instanceof JSONObject) {
                        JSONObject productJson = (JSONObject) jsonObject
                                .get(jsonKey);

                        if (productJson.has("coins")) {
                            product.priceCount = productJson
                                    .getInt("coins");
                            coinslist.add(product.priceCount);
                        }

                    }
                    // A product is kept here even when its value has no coins field; its
                    // priceCount stays at whatever a new CoinProduct starts with.
                    coinProducts.add(product);
                }
                // Order the products by their coin count
                Collections.sort(coinslist);
                // Example: {"b":{"coins":300},"a":{"coins":100}} gives coinslist [100, 300], so a
                // is added first and then b. Each match is removed from coinProducts, so two
                // products that both cost 100 coins are each added exactly once.
                for (int i = 0; i < coinslist.size(); i++) {

                    for (int j = 0; j < coinProducts.size(); j++) {
                        if (coinProducts.get(j).priceCount == coinslist.get(i)) {
                            activity.coinProducts.add(coinProducts.get(j));
                            activity.productIds.add(coinProducts.get(j).productId);
                            coinProducts.remove(j);
                            // stop after the first match
                            j = coinProducts.size();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }

        // Runs after success, a non-200 status or a parse error alike, so billing is set up even
        // with an empty product list.
        activity.initBillingHelper();
    }
}
