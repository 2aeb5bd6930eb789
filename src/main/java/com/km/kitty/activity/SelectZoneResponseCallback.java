/*
 * Builds the zone list for the zone picker from the HTTP reply. For a 200 reply with a body, and
 * with no code in response_status, it walks each parent zone and adds each of its child zones to
 * the activity's list, tagged with the parent's name. It then records the child counts and lays
 * out the grids.
 */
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
        // The loading view is hidden for every reply, whether it succeeded or not.
        activity.loadingView.hide();
        if (status == 200) {
            if (response != null) {
                try {
                    activity.twTitle.setText(R.string.tw_zone);
                    activity.otherTitle.setText(R.string.other_zone);
                    JSONObject json = new JSONObject(response);
                    JSONObject responseStatus = json.getJSONObject("response_status");
                    // A code in response_status marks an error. Such a reply adds no zones and
                    // does not lay out the grids, although the section titles have already been
                    // set.
                    if (!responseStatus.has("code")) {
                        JSONArray jarray = json.getJSONArray("response_data");
                        if (jarray != null) {
                            for (int i = 0; i < jarray.length(); i++) {
                                Zone pzone = new Zone();
                                JSONObject parentJson = (JSONObject) jarray.get(i);
                                pzone.mId = parentJson.getInt("id");
                                pzone.mName = parentJson.getString("name");
                                pzone.mIsParent = true;
                                JSONArray zones = parentJson.getJSONArray("subzone");
                                if (zones != null) {
                                    int zonesLen = zones.length();
                                    for (int j = 0; j < zonesLen; j++) {
                                        Zone cz = new Zone();
                                        JSONObject childJson = (JSONObject) zones.get(j);
                                        cz.mId = childJson.getInt("id");
                                        cz.mName = childJson.getString("name");
                                        // Only child zones go into activity.zones. The parent
                                        // contributes its name so that each child can be grouped
                                        // under it.
                                        cz.mParentName = pzone.mName;
                                        activity.zones.add(cz);
                                    }
                                    // With several parents, topZoneCount takes the child count of
                                    // the parent with id 886. zoneCount ends up with the count of
                                    // the last other parent, because each later parent overwrites
                                    // it.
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
            // Any status other than 200 shows the error view instead of the grids.
            activity.noDataView.showError();
        }
    }
}
