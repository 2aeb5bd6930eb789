/*
 * Turns the unread-count reply into UI updates. On HTTP 200 with an empty or missing error, it
 * reads response_data as an int, posts it as event 7008 and, once the adapter exists, sets it as
 * the adapter's unread count. Other statuses and error replies change nothing.
 */
package com.km.kitty.fragment;

import com.alibaba.fastjson.JSON;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.util.HttpClient;
import com.km.rtmplive.model.ResponseStateBean;

import org.json.JSONException;
import org.json.JSONObject;

class UnreadCountCallback implements HttpClient.HttpCallback {

    final SessionListFragment owner;

    UnreadCountCallback(SessionListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(int statusCode, String content,
                           int id, Object tag) {
        if (statusCode == 200) {
            JSONObject responseJson;
            try {
                responseJson = new JSONObject(content);
                ResponseStateBean responseStateBean = JSON.parseObject(
                        responseJson.getString("response_status"),
                        ResponseStateBean.class);
                if (responseStateBean.getError() == null
                        || responseStateBean.getError().equals("")) {
                    // optInt yields 0 when response_data is missing or not a number, so such a
                    // reply posts and shows 0.
                    int unreadCount = responseJson
                            .optInt("response_data");
                    EventBus.EventMessage eventMessage = new EventBus.EventMessage(
                            7008);
                    eventMessage.value = unreadCount;
                    EventBus.getInstance().post(eventMessage);
                    // The request can be sent from setUserVisibleHint before onActivityCreated has
                    // created the adapter.
                    if (owner.adapter != null) {
                        owner.adapter.setUnreadCount(unreadCount);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
