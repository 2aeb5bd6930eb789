/*
 * Runnable that reports one ad event to the API as a GET request. It sends the activity's ad info
 * id, the given value as type, and the current user's uid and token.
 */
package com.km.kitty.activity;

import com.km.kitty.HSingApplication;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.HttpClient;
import com.loopj.android.http.RequestParams;

class AdReportTask implements Runnable {
    final AdsActivity activity;
    final int adId;

    AdReportTask(AdsActivity activity, int adId) {
        this.activity = activity;
        this.adId = adId;
    }

    @Override
    public void run() {
        RequestParams params = new RequestParams();
        params.put("action", "activity.reportAdCount");
        params.put("id", activity.adInfo.id + "");
        // The constructor argument adId is sent as type, while the id parameter comes from
        // activity.adInfo.
        params.put("type", adId + "");
        params.put("uid", HSingApplication.getInstance().getUserId() + "");
        params.put("token", HSingApplication.getInstance().getToken());
        // With a null handler, the outcome of the report is not looked at.
        HttpClient.request(AppConfig.apiBaseUrl, HttpClient.HttpMethod.GET, params,
                null, 0, null);
    }
}
