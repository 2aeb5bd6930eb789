/*
 * Handles the response to FindPasswordActivity's send-code request. The loading dialog opens on
 * start and is dismissed on every result. A transport failure, or a parsed response whose
 * response_data is not true, cancels the countdown timer, clears isCounting and restores the send
 * button's text and enabled state so the code can be requested again.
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

class SendCodeHandler extends AsyncHttpResponseHandler {
    final FindPasswordActivity activity;

    SendCodeHandler(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
        LoadingDialog.show(this.activity, R.string.sending);
    }

    @Override
    public void onFailure(int code, Header[] headers, byte[] errorResponse, Throwable error) {
        LoadingDialog.dismiss();
        LoadingDialog.dismiss();
        ToastUtil.show(this.activity, R.string.send_fail_please_resend);
        // These four steps match the end of CountdownRunnable, so the button looks as if the
        // countdown had finished.
        this.activity.countdownTimer.cancel();
        this.activity.isCounting = false;
        this.activity.sendCodeButton.setText(this.activity.getString(R.string.send_verify_code));
        this.activity.sendCodeButton.setEnabled(true);
    }

    @Override
    public void onSuccess(int code, Header[] headers, byte[] responseBody) {
        LoadingDialog.dismiss();
        String response = new String(responseBody);
        try {
            boolean success;
            JSONObject jsonResponse = new JSONObject(response);
            // A missing response_data key is treated as false.
            if (jsonResponse.has("response_data")) {
                success = jsonResponse.getBoolean("response_data");
            } else {
                success = false;
            }
            ResponseParser.getErrorCode(jsonResponse);
            String message = ResponseParser.getErrorMessage(jsonResponse);
            // On success the countdown keeps running and the button stays in its counting state.
            if (success) {
                ToastUtil.show(this.activity, R.string.send_success);
                return;
            }
            // A non-empty server message takes priority over the generic resend text.
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.show(this.activity, message);
            } else {
                ToastUtil.show(this.activity, R.string.send_fail_please_resend);
            }
            // Reached only for a parsed but unsuccessful response; a body that fails to parse is
            // logged and leaves the countdown running.
            this.activity.countdownTimer.cancel();
            this.activity.isCounting = false;
            this.activity.sendCodeButton.setText(this.activity.getString(R.string.send_verify_code));
            this.activity.sendCodeButton.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
