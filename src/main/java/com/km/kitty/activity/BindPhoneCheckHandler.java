/*
 * Handles the server reply when checking whether a phone number can be used. A loading dialog is
 * shown while the request runs and is dismissed on either outcome. A good reply with a nonzero uid
 * means the number is taken; otherwise the bind flag picks which BindPhoneActivity handler
 * continues. Network failures show a toast built from the check_phone_number string.
 */
package com.km.kitty.activity;

import android.text.TextUtils;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.util.ResponseParser;
import com.km.kitty.util.HttpClient;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class BindPhoneCheckHandler extends HttpClient.HttpResponseHandler {
    final BindPhoneActivity activity;
    /**
     * When true, an unused number ends in handleNotRegistered; when false, it ends in
     * handleAvailable.
     */
    final boolean bind;

    BindPhoneCheckHandler(BindPhoneActivity activity, boolean bind) {
        this.activity = activity;
        this.bind = bind;
    }

    @Override
    public void onStart() {
        LoadingDialog.show(activity, R.string.verifying_phone_number);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
        // The bytes are decoded with the platform default charset.
        String response = new String(bytes);
        LoadingDialog.dismiss();
        try {
            JSONObject json = new JSONObject(response);
            // The message is read before the status check so it can serve both an error status and
            // a taken number.
            String errMsg = ResponseParser.getErrorMessage(json);
            // An error status shows its message. A reply that is not JSON is only logged.
            if (!ResponseParser.checkResponse(json)) {
                ToastUtil.show(activity, errMsg);
                return;
            }
            int uid = 0;
            // A missing or non-integer uid is swallowed here and leaves uid at 0, which is then
            // treated as an unused number.
            try {
                JSONObject data = ResponseParser.getResponseData(json);
                if (data != null) {
                    uid = data.getInt("uid");
                }
            } catch (JSONException e) {
            }
            // A known uid means the phone number is already taken
            if (uid != 0) {
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.show(activity, errMsg);
                } else {
                    ToastUtil.show(activity, R.string.this_phone_had_registered);
                }
            } else {
                // For an unused number, bind picks which activity handler runs.
                if (bind) {
                    activity.handleNotRegistered();
                } else {
                    activity.handleAvailable();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
        LoadingDialog.dismiss();
        // Without a throwable the toast ends in the fixed suffix -100; with one, the throwable's
        // text follows an arrow instead.
        String errMsg = HSingApplication.getInstance()
                .getString(R.string.check_phone_number)
                + "-100";
        if (throwable != null) {
            errMsg = HSingApplication.getInstance().getString(
                    R.string.check_phone_number)
                    + " --> " + throwable.toString();
        }
        ToastUtil.show(activity, errMsg);
    }
}
