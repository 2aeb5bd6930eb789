/*
 * Fills the user search results from the HTTP reply. It returns at once if the activity is
 * finishing. Otherwise it dismisses the loading dialog and, for a 200 reply with no error in
 * response_status, parses each response_data entry into a UserInfo.
 */
package com.km.kitty.activity;

import com.km.kitty.R;
import com.km.kitty.model.UserInfo;
import com.km.kitty.util.ErrorHandler;
import com.km.kitty.util.HttpClient;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchUserResponseCallback implements HttpClient.HttpCallback {
    final SearchUserActivity activity;

    SearchUserResponseCallback(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int status, String response, int id, Object extra) {
        if (activity.isFinishing()) {
            return;
        }
        LoadingDialog.dismiss();
        // A non-200 reply only dismisses the loading dialog and changes nothing else.
        if (status == 200) {
            try {
                JSONObject json = new JSONObject(response);
                JSONObject responseStatus = json.getJSONObject("response_status");
                if (responseStatus.getString("error") == null || responseStatus.getString("error").equals("")) {
                    JSONArray array = json.getJSONArray("response_data");
                    ArrayList<UserInfo> userInfos = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // Each array element is turned back into text and parsed again as its own
                        // JSONObject before UserInfo parses it.
                        String userJson = array.get(i).toString();
                        UserInfo userInfo = UserInfo.parseFromJson(new JSONObject(userJson));
                        userInfos.add(userInfo);
                    }
                    // An empty result shows the empty state. Otherwise the activity's list is
                    // replaced, when it exists, and the adapter is given the new list.
                    if (userInfos.isEmpty()) {
                        activity.noDataView.showEmpty();
                    } else {
                        if (activity.users != null) {
                            activity.users.clear();
                            activity.users.addAll(userInfos);
                        }
                        activity.userAdapter.setUsers(userInfos);
                    }
                } else {
                    // The error code is read with optInt, so a missing code is passed on as 0.
                    ErrorHandler.handle(activity, responseStatus.optInt("code"), responseStatus.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.show(activity, activity.getString(R.string.no_net));
            }
        }
    }
}
