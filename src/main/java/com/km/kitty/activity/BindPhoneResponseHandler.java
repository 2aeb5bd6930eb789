/*
 * Processes the server reply to the phone-binding request for BindPhoneActivity2, but only while
 * that activity is still running. It dismisses the loading dialog and, on HTTP 200, reads the
 * nested "response_status" object. An empty error saves the account, toasts success and finishes
 * with RESULT_OK. A non-empty error sends codes 403 and 405 to the activity's own dialogs and
 * every other code to ErrorHandler. A non-200 status shows the network toast.
 */
package com.km.kitty.activity;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.km.kitty.R;
import com.km.kitty.util.AccountManager;
import com.km.kitty.util.ErrorHandler;
import com.km.kitty.util.HttpClient;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.ToastUtil;
import com.km.rtmplive.model.ResponseStateBean;

class BindPhoneResponseHandler implements HttpClient.HttpCallback {
    final BindPhoneActivity2 activity;

    BindPhoneResponseHandler(BindPhoneActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int statusCode, String response, int requestId, Object userData) {
        // Replies that arrive after the screen has begun finishing are ignored, so no dialog or
        // toast is shown for a closing activity.
        if (activity != null && !activity.isFinishing()) {
            LoadingDialog.dismiss();
            if (statusCode == 200) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                ResponseStateBean responseStateBean = JSON.parseObject(jsonObject.getString("response_status"), ResponseStateBean.class);
                String error = responseStateBean.getError();

                if (error == null || error.equals("")) {
                    // The account is saved as "+code-number": country code 1 and number 5551234
                    // give "+1-5551234".
                    AccountManager.getInstance().saveAccount("+" + activity.countryCode + "-" + activity.phoneNumber);
                    ToastUtil.show(activity, R.string.bind_success);
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    // Only a non-empty error reaches this switch, so the code is read for failures
                    // alone.
                    switch (responseStateBean.getCode()) {
                        case 403:
                            activity.phoneTakenDialog.show();
                            break;
                        case 405:
                            activity.unavailableDialog.show();
                            break;
                        default:
                            ErrorHandler.handle(activity, responseStateBean.getCode(), responseStateBean.getError());
                            break;
                    }
                }
            } else {
                ToastUtil.show(activity, R.string.net_is_invalid_tip);
            }
        }
    }
}
