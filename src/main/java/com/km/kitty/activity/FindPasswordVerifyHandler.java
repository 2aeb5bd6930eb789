/*
 * Handles the phone lookup response for FindPasswordActivity. onStart shows a verifying dialog,
 * and both onSuccess and onFailure dismiss it. On success the uid from the response data is stored
 * on the activity. A non-zero userId leads to sendVerifyCode or goToVerifyCode; a zero userId
 * shows the server's error text or a not-registered message. A transport failure shows the network
 * toast.
 */
package com.km.kitty.activity;

import android.text.TextUtils;

import com.km.kitty.R;
import com.km.kitty.util.ResponseParser;
import com.km.kitty.util.HttpClient;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the phone lookup for password recovery. sendCode chooses the next step.
 */
class FindPasswordVerifyHandler extends HttpClient.HttpResponseHandler {
    final FindPasswordActivity activity;
    final boolean sendCode;

    FindPasswordVerifyHandler(FindPasswordActivity activity, boolean sendCode) {
        this.activity = activity;
        this.sendCode = sendCode;
    }

    @Override
    public void onStart() {
        LoadingDialog.show(activity, R.string.verifying_phone_number);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // new String(byte[]) decodes the body with the platform default charset.
        String responseString = new String(responseBody);
        LoadingDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // The error text is read before checkResponse, so it is already held for the toast
            // below when no user is found.
            String error = ResponseParser.getErrorMessage(jsonObject);
            ResponseParser.checkResponse(jsonObject);

            // A missing or non-integer "uid" is swallowed here, and the check below then sees
            // whatever userId the activity already holds.
            try {
                JSONObject user = ResponseParser.getResponseData(jsonObject);
                if (user != null) {
                    activity.userId = user.getInt("uid");
                }
            } catch (JSONException e) {
            }

            // Any non-zero id counts as a registered phone; sendCode picks whether the code is
            // sent now or the verify screen opens.
            if (activity.userId != 0) {
                if (sendCode) {
                    activity.sendVerifyCode();
                } else {
                    activity.goToVerifyCode();
                }
            } else {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtil.show(activity, error);
                } else {
                    ToastUtil.show(activity, R.string.this_phone_number_have_not_registered);
                }
            }
        } catch (Exception e) {
            // Any exception from the block above is only printed, and no toast is shown in that
            // case.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
        LoadingDialog.dismiss();
        ToastUtil.show(activity, R.string.net_is_invalid_tip);
    }
}
