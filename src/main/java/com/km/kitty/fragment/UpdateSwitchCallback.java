/*
 * Completes MeFragment.updateVideoSwitch. While the fragment is attached, an HTTP 200 reply with
 * an empty or missing error commits the requested state to the switch, videoSwitchOn and
 * userInfo.videoSwitch, with 1 for on and 0 for off. Each failure path, whether a server error, a
 * parse failure or another status, puts the switch back to videoSwitchOn after reporting or
 * toasting.
 */
package com.km.kitty.fragment;

import com.alibaba.fastjson.JSON;
import com.km.kitty.R;
import com.km.kitty.util.AccountManager2;
import com.km.kitty.util.ErrorHandler;
import com.km.kitty.util.HttpClient;
import com.km.kitty.views.ToastUtil;
import com.km.rtmplive.model.ResponseStateBean;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateSwitchCallback implements HttpClient.HttpCallback {

    final MeFragment owner;
    /**
     * Requested switch state, applied only when the server accepts it.
     */
    final boolean checked;

    UpdateSwitchCallback(MeFragment owner, boolean checked) {
        this.owner = owner;
        this.checked = checked;
    }

    @Override
    public void onResponse(int statusCode, String content,
                           int id, Object tag) {
        if(!owner.isRemoving() && !owner.isDetached() && owner.getActivity() != null) {
            JSONObject responseJson;
            if(statusCode == 200) {
                try {
                    responseJson = new JSONObject(content);
                    ResponseStateBean responseStateBean = JSON.parseObject(responseJson.getString("response_status"), ResponseStateBean.class);
                    if(responseStateBean.getError() == null || responseStateBean.getError().equals("")) {
                        owner.videoSwitch.setChecked(checked);
                        owner.videoSwitchOn = checked;
                        owner.userInfo.videoSwitch = checked ? 1 : 0;
                    } else {
                        ErrorHandler.handle(owner.getContext(), responseStateBean.getCode(), responseStateBean.getError());
                        AccountManager2.reportEvent("TOAST_ERROR", (String) tag);
                        // Because videoSwitchOn still holds the old state, the listener sees no
                        // difference on this reset and sends no new request.
                        owner.videoSwitch.setChecked(owner.videoSwitchOn);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(owner.getContext(), owner.getString(R.string.network_broken));
                    owner.videoSwitch.setChecked(owner.videoSwitchOn);
                }
            } else {
                ToastUtil.show(owner.getContext(), owner.getString(R.string.network_broken));
                owner.videoSwitch.setChecked(owner.videoSwitchOn);
            }
        }
    }
}
