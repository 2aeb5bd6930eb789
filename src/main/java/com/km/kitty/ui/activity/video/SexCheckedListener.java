/*
 * Handles a change in the sex radio group. Offline, it puts back the last id accepted online and
 * shows a toast. Online, it records the new id, shows a saving dialog and starts an update task
 * with the value mapped from the id.
 */
package com.km.kitty.ui.activity.video;

import android.widget.RadioGroup;

import com.km.kitty.R;
import com.km.kitty.task.UpdateUserInfoTask;
import com.km.kitty.util.NetworkUtil;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.ToastUtil;

class SexCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final UserInfoActivity activity;

    SexCheckedListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (!NetworkUtil.isNetworkAvailable()) {
            // Reverts the group to the id stored by the online branch, so the selection does not
            // move while nothing can be saved.
            activity.sexGroup.check(activity.checkedSexId);
            ToastUtil.show(activity, R.string.net_is_invalid_tip);
        } else {
            activity.checkedSexId = checkedId;
            // Only radio_boy maps to 0. Every other id, including -1 when the group is cleared,
            // maps to 1.
            int sex = (checkedId == R.id.radio_boy) ? 0 : 1;
            LoadingDialog.show(activity, R.string.saving, false);
            new UpdateUserInfoTask(2, "sex", sex, null).start();
        }

    }
}
