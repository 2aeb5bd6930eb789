/*
 * Handles the server reply to a rating sent from EvaluateActivity, acting only while the activity
 * is live. It dismisses the loading dialog, then on HTTP 200 parses the body with org.json and the
 * nested "response_status" with fastjson. An empty error toasts success and closes the screen; any
 * other error goes to ErrorHandler with its code. A malformed body and a non-200 status both show
 * the network toast.
 */
package com.km.kitty.activity;

import com.alibaba.fastjson.JSON;
import com.km.kitty.R;
import com.km.kitty.util.ErrorHandler;
import com.km.kitty.util.HttpClient;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.ToastUtil;
import com.km.rtmplive.model.ResponseStateBean;

import org.json.JSONException;
import org.json.JSONObject;

class EvaluateResponseHandler implements HttpClient.HttpCallback {
    final EvaluateActivity activity;

    EvaluateResponseHandler(EvaluateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int statusCode, String response, int requestId, Object userData) {
        if (!activity.isFinishing() && activity != null) {
            LoadingDialog.dismiss();
            if (statusCode == 200) {
                try {
                    // A JSONException thrown here or by getString("response_status") lands in the
                    // catch below. A body without that key is therefore reported like a network
                    // failure.
                    JSONObject jsonObject = new JSONObject(response);
                    ResponseStateBean responseStateBean = JSON.parseObject(jsonObject.getString("response_status"), ResponseStateBean.class);
                    String error = responseStateBean.getError();
                    int code = responseStateBean.getCode();
                    if (error == null || error.equals("")) {
                        ToastUtil.show(activity, R.string.comment_success);
                        activity.finish();
                    } else {
                        ErrorHandler.handle(activity, code, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(activity, R.string.net_is_invalid_tip);
                }
            } else {
                ToastUtil.show(activity, R.string.net_is_invalid_tip);
            }
        }
    }
}
