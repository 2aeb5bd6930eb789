/*
 * Handles the HTTP response to FindPasswordActivity's password reset request. A loading dialog is
 * shown when the request starts and dismissed on every outcome. A JSON body whose response_data is
 * true marks the reset as done and logs in with the new password; anything else shows the server
 * message or a generic failure toast.
 */
package com.km.kitty.activity;

import android.text.TextUtils;

import com.km.kitty.R;
import com.km.kitty.util.ResponseParser;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class ResetPasswordHandler extends AsyncHttpResponseHandler {
    final FindPasswordActivity activity;

    ResetPasswordHandler(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
        LoadingDialog.show(this.activity, R.string.reseting_password);
    }

    @Override
    public void onSuccess(int code, Header[] headers, byte[] responseBody) {
        LoadingDialog.dismiss();
        // The body is decoded with the platform default charset.
        String response = new String(responseBody);
        try {
            boolean success;
            JSONObject jsonResponse = new JSONObject(response);
            String message = ResponseParser.getErrorMessage(jsonResponse);
            ResponseParser.getErrorCode(jsonResponse);
            // A missing response_data key counts as failure.
            if (jsonResponse.has("response_data")) {
                success = jsonResponse.getBoolean("response_data");
            } else {
                success = false;
            }
            if (success) {
                // resetDone is set before logging in, so if that login needs retrying,
                // ResetPasswordClickListener skips the reset and only logs in.
                this.activity.resetDone = true;
                ToastUtil.show(this.activity, R.string.reset_password_success);
                this.activity.loginWithNewPassword(1, this.activity.fullPhone, this.activity.encryptedPassword);
                return;
            }
            // A non-empty server message takes priority over the generic failure text.
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.show(this.activity, message);
            } else {
                ToastUtil.show(this.activity, R.string.reset_password_fail);
            }
        } catch (Exception e) {
            // A body that cannot be parsed is only logged, so the user sees no toast in that case.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int code, Header[] headers, byte[] errorResponse, Throwable error) {
        LoadingDialog.dismiss();
        // Transport failures show a network tip and leave resetDone unchanged.
        ToastUtil.show(this.activity, R.string.net_is_invalid_tip);
    }
}
