/*
 * Handles the response to FindPasswordActivity's verification-code check. The loading dialog is
 * shown on start and dismissed on every outcome. A true response_data hands control to
 * onCodeVerified; any other parsed response shows the server message or a default error toast and
 * reports a register_fail event that carries the result code.
 */
package com.km.kitty.activity;

import android.text.TextUtils;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.util.ResponseParser;
import com.km.kitty.util.AccountManager2;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class VerifyCodeHandler extends AsyncHttpResponseHandler {
    final FindPasswordActivity activity;

    VerifyCodeHandler(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
        LoadingDialog.show(this.activity, R.string.verifying);
    }

    @Override
    public void onFailure(int code, Header[] headers, byte[] errorResponse, Throwable error) {
        LoadingDialog.dismiss();
        // Transport failures show only the network tip and report no event.
        ToastUtil.show(this.activity, R.string.net_is_invalid_tip);
    }

    @Override
    public void onSuccess(int code, Header[] headers, byte[] responseBody) {
        LoadingDialog.dismiss();
        String response = new String(responseBody);
        try {
            JSONObject jsonResponse = new JSONObject(response);
            String message = ResponseParser.getErrorMessage(jsonResponse);
            int resultCode = ResponseParser.getErrorCode(jsonResponse);
            // A missing response_data key counts as false.
            boolean success = jsonResponse.has("response_data") ? jsonResponse.getBoolean("response_data") : false;
            if (success) {
                this.activity.onCodeVerified();
                return;
            }
            // A non-empty server message takes priority over the default error text.
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.show(this.activity, message);
            } else {
                ToastUtil.show(this.activity, R.string.verify_code_error);
            }
            // The reported text joins the check_verify_code string and resultCode with no
            // separator.
            AccountManager2.reportEvent("register_fail", HSingApplication.getInstance().getString(R.string.check_verify_code) + resultCode);
        } catch (Exception e) {
            // A body that cannot be parsed is only logged: no toast is shown and no event is
            // reported.
            e.printStackTrace();
        }
    }
}
