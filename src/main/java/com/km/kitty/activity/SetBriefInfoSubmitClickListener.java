/*
 * Checks the brief profile form on submit. It checks in a fixed order: avatar chosen, nickname not
 * blank, sex picked. It shows a toast for the first check that fails and calls submitBriefInfo
 * only when all three pass.
 */
package com.km.kitty.activity;

import android.view.View;

import com.km.kitty.R;
import com.km.kitty.views.ToastUtil;

class SetBriefInfoSubmitClickListener implements View.OnClickListener {
    final SetBriefInfoActivity activity;

    SetBriefInfoSubmitClickListener(SetBriefInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.avatarBitmap == null) {
            ToastUtil.show(activity, activity.getString(R.string.please_upload_headImg));
        } else if (activity.nickInput.getText().toString().trim().length() <= 0) {
            ToastUtil.show(activity, activity.getString(R.string.please_input_nick));
        } else if (activity.sex == -1) {
            ToastUtil.show(activity, activity.getString(R.string.please_choose_sex));
        } else {
            activity.submitBriefInfo();
        }
    }
}
