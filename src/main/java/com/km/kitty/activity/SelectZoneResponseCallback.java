package com.km.kitty.activity;

import com.km.kitty.R;
import com.km.kitty.model.Zone;
import com.km.kitty.util.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SelectZoneResponseCallback implements HttpClient.HttpCallback {
    final SelectZoneActivity activity;

    SelectZoneResponseCallback(SelectZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int status, String response, int id, Object extra) {
        activity.loadingView.hide();
        if (status == 200) {
            if (response != null) {
                try {
                    activity.twTitle.setText(R.string.tw_zone);
                    activity.otherTitle.setText(R.string.other_zone);
                    JSONObject json = new JSONObject(response);
                    JSONObject jobj = json.getJSONObject("response_status");
                    if (!jobj.has("code")) {
                        JSONArray jarray = json.getJSONArray("response_data");
                        if (jarray != null) {
                            for (int i = 0; i < jarray.length(); i++) {
                                Zone pzone = new Zone();
                                JSONObject o = (JSONObject) jarray.get(i);
                                pzone.mId = o.getInt("id");
                                pzone.mName = o.getString("name");
                                pzone.mIsParent = true;
                                JSONArray zones = o.getJSONArray("subzone");
                                if (zones != null) {
                                    int zonesLen = zones.length();
                                    for (int j = 0; j < zonesLen; j++) {
                                        Zone cz = new Zone();
                                        JSONObject jobj2 = (JSONObject) zones.get(j);
                                        cz.mId = jobj2.getInt("id");
                                        cz.mName = jobj2.getString("name");
                                        cz.mParentName = pzone.mName;
                                        activity.zones.add(cz);
                                    }
                                    pzone.mChildrenCount = zonesLen;
                                    // 886 is the Taiwan zone
                                    if (pzone.mId == 886) {
                                        activity.topZoneCount = pzone.mChildrenCount;
                                    } else {
                                        activity.zoneCount = pzone.mChildrenCount;
                                    }
                                }
                            }
                            activity.layoutZoneGrids();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            activity.noDataView.showError();
        }
    }
}
