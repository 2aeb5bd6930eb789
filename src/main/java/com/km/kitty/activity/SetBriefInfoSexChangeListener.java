/*
 * Records the chosen sex. The radio_boy button sets 0 and any other checked id sets 1, and
 * refreshSexView runs before the field is updated.
 */
package com.km.kitty.activity;

import android.widget.RadioGroup;

import com.km.kitty.R;

class SetBriefInfoSexChangeListener implements RadioGroup.OnCheckedChangeListener {
    final SetBriefInfoActivity activity;

    SetBriefInfoSexChangeListener(SetBriefInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.refreshSexView();
        if (checkedId == R.id.radio_boy) {
            activity.sex = 0;
        } else {
            activity.sex = 1;
        }
    }
}
