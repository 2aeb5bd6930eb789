/*
 * Validates the registration form on submit. The checks run in order: a country is selected, the
 * password has at least six characters, and the network is available. When all pass, it builds the
 * encoded phone and password on the activity and sends the register request.
 */
package com.km.kitty.activity;

import android.view.View;

import com.km.kitty.R;
import com.km.kitty.crypto.CryptoUtils;
import com.km.kitty.util.NetworkUtil;
import com.km.kitty.views.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class RegisterSubmitClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterSubmitClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.countryText.getText().toString().length() <= 0) {
            ToastUtil.show(activity, R.string.no_select_country);
        } else {
            activity.phoneInput.getText().toString();
            // passwordLength is the trimmed length kept by the password watcher, so leading and
            // trailing spaces do not count toward the six.
            if (activity.passwordLength < 6) {
                ToastUtil.show(activity, R.string.password_at_least_6);
            } else if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtil.show(activity, R.string.net_is_invalid_tip);
            } else {
                String phone = activity.phoneInput.getText().toString().trim();
                String password = activity.passwordInput.getText().toString().trim();
                // The phone is stored as the country code, a dash and the trimmed number. For
                // example, code 1 and number 5551234 give 1-5551234.
                activity.encodedPhone = activity.countryCode + "-" + phone;
                String urlEncoded = "";
                try {
                    urlEncoded = URLEncoder.encode(password, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // the password is sent as a SHA-1 digest of its URL-encoded form
                activity.encodedPassword = CryptoUtils.digest(urlEncoded, "SHA-1");
                // The encoded phone and password are set before the request goes out, and the
                // confirmation dialog handler later reads the same fields.
                activity.sendRegisterRequest(false);
            }
        }
    }
}
