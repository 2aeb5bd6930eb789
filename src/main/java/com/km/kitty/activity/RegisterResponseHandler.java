/*
 * Handles the phone-number check sent before registration. onStart shows a loading dialog. On
 * success the body is parsed, and a nonzero uid in the response data means the number already has
 * an account, so an error is shown and a register_fail event is logged. A zero uid moves on to
 * verification. On transport failure a toast with the HTTP status is shown and the same event is
 * logged.
 */
package com.km.kitty.activity;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.util.AccountManager2;
import com.km.kitty.util.ErrorHandler;
import com.km.kitty.util.ResponseParser;
import com.km.kitty.util.HttpClient;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseHandler extends HttpClient.HttpResponseHandler {
    final RegisterActivity activity;

    RegisterResponseHandler(RegisterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onStart() {
        LoadingDialog.show(activity, R.string.verifying_phone_number);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        String responseString = new String(response);
        LoadingDialog.dismiss();
        try {
            String errorMsg;
            JSONObject jresponse = new JSONObject(responseString);
            errorMsg = ResponseParser.getErrorMessage(jresponse);
            int errorCode = ResponseParser.getErrorCode(jresponse);
            // uid also stays 0 when the data object is null, and a zero uid always leads to
            // goToVerification.
            int uid = 0;
            try {
                JSONObject responseData = ResponseParser.getResponseData(jresponse);
                if (responseData != null) {
                    uid = responseData.getInt("uid");
                }
            } catch (JSONException je) {
                // no uid means the phone number is not registered yet
            }
            if (uid != 0) {
                // Code 20000 goes to ErrorHandler. Any other code shows the already-registered
                // toast with the code appended, so code 1 adds (1) to the end of the text.
                if (errorCode == 20000) {
                    ErrorHandler.handle(activity, errorCode, errorMsg);
                } else {
                    ToastUtil.show(activity, activity.getString(R.string.this_phone_had_registered) + "(" + errorCode + ")");
                }
                AccountManager2.logEvent("register_fail", HSingApplication.getInstance().getString(R.string.check_phone_number) + "(" + errorCode + ")");
            } else {
                activity.goToVerification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(int status, Header[] headers, byte[] response, Throwable throwable) {
        LoadingDialog.dismiss();
        // The -100 suffix is used when no throwable is passed. Otherwise the HTTP status is
        // appended, so status 500 gives the check message followed by (500).
        String message = HSingApplication.getInstance().getString(R.string.check_phone_number) + "-100";
        if (throwable != null) {
            message = HSingApplication.getInstance().getString(R.string.check_phone_number) + "(" + status + ")";
        }
        ToastUtil.show(activity, message);
        AccountManager2.logEvent("register_fail", message);
    }
}
