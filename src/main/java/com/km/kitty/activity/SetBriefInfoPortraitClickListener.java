/*
 * Avatar click handler that starts image picking through ImagePickHelper, using portrait.jpg as
 * the file name.
 */
package com.km.kitty.activity;

import android.view.View;

import com.km.kitty.util.ImagePickHelper;

class SetBriefInfoPortraitClickListener implements View.OnClickListener {
    final SetBriefInfoActivity activity;

    SetBriefInfoPortraitClickListener(SetBriefInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ImagePickHelper.pickImage(activity, "portrait.jpg");
    }
}
