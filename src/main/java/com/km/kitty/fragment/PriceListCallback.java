/*
 * Fills MeFragment's price list from the price-list reply. While the fragment is attached and the
 * reply is HTTP 200 with an empty or missing error, the integers in response_data replace the
 * contents of priceList, and the list is passed to the price dialog.
 */
package com.km.kitty.fragment;

import com.alibaba.fastjson.JSON;
import com.km.kitty.util.HttpClient;
import com.km.rtmplive.model.ResponseStateBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PriceListCallback implements HttpClient.HttpCallback {

    final MeFragment owner;

    PriceListCallback(MeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(int statusCode, String content,
                           int id, Object tag) {
        if(!owner.isRemoving() && !owner.isDetached() && owner.getActivity() != null) {
            if(statusCode == 200) {
                try {
                    JSONObject responseJson = new JSONObject(content);
                    ResponseStateBean responseStateBean = JSON.parseObject(responseJson.getString("response_status"), ResponseStateBean.class);
                    if(responseStateBean.getError() == null || responseStateBean.getError().equals("")) {
                        JSONArray priceArray = responseJson.getJSONArray("response_data");
                        // Cleared first so a repeated load replaces the prices instead of
                        // appending to them.
                        owner.priceList.clear();
                        for(int i = 0; i < priceArray.length(); i++) {
                            owner.priceList.add(priceArray.getInt(i));
                        }
                        owner.priceDialog.setPriceList(owner.priceList);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, with no message to the user.
                    e.printStackTrace();
                }
            }
        }
    }
}
