/*
 * Handles the server reply to a password-reset request: it closes the loading dialog, then on a
 * 200 reply whose response_status carries no error moves the screen to step 1, and otherwise
 * reports the failure.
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

class FindPassword2RegisterCallback implements HttpCallback {
    final FindPasswordActivity2 activity;

    FindPassword2RegisterCallback(FindPasswordActivity2 findPasswordActivity2) {
        this.activity = findPasswordActivity2;
    }

    @Override
    public void onResponse(int code, String response, int id, Object tag) {
        // Skips all UI work, including dismissing the dialog, once the activity is finishing.
        if (this.activity != null && !this.activity.isFinishing()) {
            LoadingDialog.dismiss();
            if (code == 200) {
                JSONObject json = JSONObject.parseObject(response);
                ResponseStateBean responseStateBean = JSON.parseObject(json.getString("response_status"), ResponseStateBean.class);
                // A null or empty error string counts as success; any other text goes to
                // ErrorHandler with the status code.
                if (responseStateBean.getError() == null || responseStateBean.getError().equals("")) {
                    this.activity.step = 1;
                    this.activity.showNextStep();
                    return;
                }
                ErrorHandler.handle(this.activity, responseStateBean.getCode(), responseStateBean.getError());
            } else {
                ToastUtil.show(this.activity, R.string.reset_password_fail);
            }
        }
    }
}
