/*
 * Handles the HTTP reply to the second registration step. It does nothing once the activity is
 * null or finishing. Otherwise it dismisses the loading dialog, reads the response_status object,
 * and then either routes the error or marks the user as registered and moves on.
 */
package com.km.kitty.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.km.kitty.R;
import com.km.kitty.util.ErrorHandler;
import com.km.kitty.util.HttpClient;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.ToastUtil;
import com.km.rtmplive.model.ResponseStateBean;

class Register2ResponseCallback implements HttpClient.HttpCallback {
    final RegisterActivity2 activity;

    Register2ResponseCallback(RegisterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int status, String response, int id, Object extra) {
        if (activity != null && !activity.isFinishing()) {
            LoadingDialog.dismiss();
            // Any status other than 200 shows a registration timeout toast without parsing the
            // body.
            if (status == 200) {
                JSONObject obj = JSONObject.parseObject(response);
                String responseStatus = obj.getString("response_status");
                ResponseStateBean responseBean = JSON.parseObject(responseStatus, ResponseStateBean.class);
                // A null or empty error string means success. Codes 401 and 403 show the
                // activity's unauthorized and forbidden dialogs, and every other code goes to
                // ErrorHandler together with the server message.
                if (responseBean.getError() != null && !responseBean.getError().equals("")) {
                    int errCode = responseBean.getCode();
                    switch (errCode) {
                        case 401:
                            activity.unauthorizedDialog.show();
                            break;
                        case 403:
                            activity.forbiddenDialog.show();
                            break;
                        default:
                            ErrorHandler.handle(activity, errCode, responseBean.getError());
                    }
                } else {
                    // registered is set to 1 before goToNextStep runs.
                    activity.registered = 1;
                    activity.goToNextStep();
                }
            } else {
                ToastUtil.show(activity, R.string.register_time_out);
            }
        }
    }
}
