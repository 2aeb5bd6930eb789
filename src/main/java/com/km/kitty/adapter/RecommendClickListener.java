/*
 * Handles a tap on a recommended user's avatar: reports a click event chosen by the adapter's
 * listType, then opens UserSpaceActivity with the user's uid under extra_uid.
 */
package com.km.kitty.adapter;

import android.content.Intent;
import android.view.View;

import com.km.kitty.R;
import com.km.kitty.model.UserInfo;
import com.km.kitty.ui.activity.UserSpaceActivity;
import com.km.kitty.util.AccountManager2;

class RecommendClickListener implements View.OnClickListener {

    final RecommendAdapter adapter;
    final UserInfo user;

    RecommendClickListener(RecommendAdapter adapter, UserInfo user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        // listType 1 reports the hot click; every other value counts as the new list.
        if (adapter.listType == 1) {
            AccountManager2.reportEvent(adapter.context.getString(R.string.report_hot_click));
        } else {
            AccountManager2.reportEvent(adapter.context.getString(R.string.report_new_click));
        }
        // Started from the adapter's context, the same one it uses for inflating rows.
        Intent intent = new Intent(adapter.context, UserSpaceActivity.class);
        intent.putExtra("extra_uid", user.getUid());
        adapter.context.startActivity(intent);
    }

}
