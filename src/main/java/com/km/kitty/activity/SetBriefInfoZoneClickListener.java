/*
 * Opens the zone picker with extra_type 3 and the current zone name. It waits for the result under
 * request code 101, which the activity's result handling receives.
 */
package com.km.kitty.activity;

import android.content.Intent;
import android.view.View;

class SetBriefInfoZoneClickListener implements View.OnClickListener {
    final SetBriefInfoActivity activity;

    SetBriefInfoZoneClickListener(SetBriefInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SelectZoneActivity.class);
        intent.putExtra("extra_type", 3);
        intent.putExtra("extra_name", activity.zoneName);
        activity.startActivityForResult(intent, 101);
    }
}
