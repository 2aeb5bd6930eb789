/*
 * Handles the authentication status query started by MeFragment.checkAuthentication. While the
 * fragment is attached it dismisses the wait dialog, then on HTTP 200 with response code 0 reads
 * st and url from response_data. An st of 1 shows the authentication label, and any other value
 * opens url in a web view with the user's uid and token appended. A nonzero code goes to
 * ErrorHandler and is reported as TOAST_ERROR, and other HTTP statuses show a network error toast.
 */
package com.km.kitty.fragment;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.activity.BaseWebViewActivity;
import com.km.kitty.util.AccountManager2;
import com.km.kitty.util.ErrorHandler;
import com.km.kitty.util.HttpClient;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.ToastUtil;
import com.km.rtmplive.model.ResponseStateBean;

class QueryCallback implements HttpClient.HttpCallback {

    final MeFragment owner;

    QueryCallback(MeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(int statusCode, String content,
                           int id, Object tag) {
        if(!owner.isRemoving() && !owner.isDetached() && owner.getActivity() != null) {
            LoadingDialog.dismiss();
            if(statusCode == 200) {
                ResponseStateBean responseStateBean = JSON.parseObject(JSON.parseObject(content).getString("response_status"), ResponseStateBean.class);
                // Success here is judged by the response code, not by the error text as in the
                // other callbacks.
                if (responseStateBean.getCode() == 0) {
                    int status = JSON.parseObject(content).getJSONObject("response_data").getIntValue("st");
                    String url = JSON.parseObject(content).getJSONObject("response_data").getString("url");
                    if (status == 1) {//已经认证过身份
                        owner.authenticationText.setVisibility(View.VISIBLE);
                    } else {
                        Intent intent = new Intent(owner.getActivity(), BaseWebViewActivity.class);
                        // uid and token are appended with a leading &, which fits a url that
                        // already carries a query string.
                        intent.putExtra("base_webview_url", url + "&uid=" + HSingApplication.getInstance().getUserId() + "&token=" + HSingApplication.getInstance().getToken());
                        owner.startActivity(intent);
                    }
                } else {
                    ErrorHandler.handle(owner.getContext(), responseStateBean.getCode(), responseStateBean.getError());
                    AccountManager2.reportEvent("TOAST_ERROR", (String) tag);
                }
            } else {
                ToastUtil.show(owner.getContext(), owner.getString(R.string.network_broken));
            }
        }
    }
}
