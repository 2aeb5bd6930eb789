/*
 * Completes MeFragment.updatePrice. While the fragment is attached, it dismisses the wait dialog.
 * An HTTP 200 reply with an empty or missing error writes the requested price into the price label
 * and userInfo. A reply with an error goes to ErrorHandler and is reported as TOAST_ERROR, and a
 * parse failure or another status shows the network error toast.
 */
package com.km.kitty.fragment;

import com.alibaba.fastjson.JSON;
import com.km.kitty.R;
import com.km.kitty.util.AccountManager2;
import com.km.kitty.util.ErrorHandler;
import com.km.kitty.util.HttpClient;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.ToastUtil;
import com.km.rtmplive.model.ResponseStateBean;

import org.json.JSONException;
import org.json.JSONObject;

class UpdatePriceCallback implements HttpClient.HttpCallback {

    final MeFragment owner;
    /**
     * Price sent with the request; the reply is only checked for errors, so this value is what
     * gets applied.
     */
    final int price;

    UpdatePriceCallback(MeFragment owner, int price) {
        this.owner = owner;
        this.price = price;
    }

    @Override
    public void onResponse(int statusCode, String content,
                           int id, Object tag) {
        if(!owner.isRemoving() && !owner.isDetached() && owner.getActivity() != null) {
            LoadingDialog.dismiss();
            if(statusCode == 200) {
                JSONObject responseJson;
                try {
                    responseJson = new JSONObject(content);
                    ResponseStateBean responseStateBean = JSON.parseObject(responseJson.getString("response_status"), ResponseStateBean.class);
                    if(responseStateBean.getError() == null || responseStateBean.getError().equals("")) {
                        owner.priceText.setText(String.format(owner.getString(R.string.price_per_min_d), price));
                        // Keeping userInfo.price current makes the next onPriceSelected compare
                        // against the new price and lets showPriceDialog preselect it.
                        owner.userInfo.price = price;
                    } else {
                        ErrorHandler.handle(owner.getContext(), responseStateBean.getCode(), responseStateBean.getError());
                        AccountManager2.reportEvent("TOAST_ERROR", (String) tag);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(owner.getContext(), owner.getString(R.string.network_broken));
                }
            } else {
                ToastUtil.show(owner.getContext(), owner.getString(R.string.network_broken));
            }
        }
    }
}
