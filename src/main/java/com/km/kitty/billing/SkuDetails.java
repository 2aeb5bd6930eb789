/*
 * Parses one SKU's JSON text into product fields, all at construction, and keeps the raw text for
 * toString; the getters only return those stored fields.
 */
package com.km.kitty.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String sku;

    String productId;
    String type;
    String price;
    String title;
    String description;
    String json;

    /**
     * skuType is stored as given and not read from the JSON. Malformed JSON throws JSONException
     * from the JSONObject constructor, while a missing key becomes an empty string through
     * optString.
     */
    public SkuDetails(String skuType, String jsonSku) throws JSONException {
        sku = skuType;
        json = jsonSku;
        JSONObject skuDetails = new JSONObject(json);

        productId = skuDetails.optString("productId");
        type = skuDetails.optString("type");
        price = skuDetails.optString("price");
        title = skuDetails.optString("title");
        description = skuDetails.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
