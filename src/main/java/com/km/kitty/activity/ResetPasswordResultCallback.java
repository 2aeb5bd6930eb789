/*
 * Processes FindPasswordActivity2's reset-password HTTP response. A 200 response is parsed for its
 * response_status object: an empty error moves the screen to the next step, code 409 opens
 * confirmDialog, and other errors go to ErrorHandler. Any other HTTP code shows a network tip.
 */
package com.km.kitty.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.km.kitty.R;
import com.km.kitty.util.HttpClient.HttpCallback;
import com.km.kitty.util.ErrorHandler;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.ToastUtil;
import com.km.rtmplive.model.ResponseStateBean;

class ResetPasswordResultCallback implements HttpCallback {
    final FindPasswordActivity2 activity;

    ResetPasswordResultCallback(FindPasswordActivity2 findPasswordActivity2) {
        this.activity = findPasswordActivity2;
    }

    @Override
    public void onResponse(int code, String response, int id, Object tag) {
        // Responses that arrive after the activity is finishing are dropped, including the loading
        // dialog dismissal.
        if (this.activity != null && !this.activity.isFinishing()) {
            LoadingDialog.dismiss();
            if (code == 200) {
                JSONObject json = JSONObject.parseObject(response);
                ResponseStateBean responseStateBean = JSON.parseObject(json.getString("response_status"), ResponseStateBean.class);
                // A null error and an empty error string both count as success.
                if (responseStateBean.getError() == null || responseStateBean.getError().equals("")) {
                    this.activity.resetSuccess = true;
                    ToastUtil.show(this.activity, R.string.reset_password_success);
                    // step is set before showNextStep is called, so the screen advances to step 1.
                    this.activity.step = 1;
                    this.activity.showNextStep();
                    return;
                }
                int errorCode = responseStateBean.getCode();
                switch (errorCode) {
                    case 409:
                        // resetSuccess is cleared on this path, so the flag reflects only the
                        // latest response.
                        this.activity.resetSuccess = false;
                        this.activity.confirmDialog.show();
                        return;
                    default:
                        // Every code other than 409 is handed to ErrorHandler together with the
                        // server's error text.
                        ErrorHandler.handle(this.activity, errorCode, responseStateBean.getError());
                        return;
                }
            }
            ToastUtil.show(this.activity, R.string.net_is_invalid_tip);
        }
    }
}
