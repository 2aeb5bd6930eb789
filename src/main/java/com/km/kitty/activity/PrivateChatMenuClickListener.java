/*
 * Handles a tap in the private chat overflow menu. It dismisses the menu if one exists, then
 * either opens the report page in a web view for the chat partner or shows the block or unblock
 * confirmation.
 */
package com.km.kitty.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.km.kitty.R;
import com.km.kitty.util.AppConfig;

class PrivateChatMenuClickListener implements AdapterView.OnItemClickListener {
    final PrivateChatActivity activity;

    PrivateChatMenuClickListener(PrivateChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        if (activity.blackMenu != null) {
            activity.blackMenu.dismiss();
        }

        // The item id, not the position, picks the action, and ids other than 0 and 1 do nothing
        // after the menu closes.
        switch ((int) id) {
            case 0:
                Intent intent = new Intent(activity, BaseWebViewActivity.class);
                intent.putExtra("actionbar_title", activity.getString(R.string.report_complain));
                intent.putExtra("base_webview_url", AppConfig.reportPageUrl);
                intent.putExtra("extra_target_uid", activity.oppositeUid);
                activity.startActivity(intent);
                break;
            case 1:
                // A blackState of 2 leads to the unblock dialog, and any other value offers
                // blocking instead.
                if (activity.blackState == 2) {
                    activity.showUnBlackDialog();
                } else {
                    activity.showBlackDialog();
                }
                break;
        }
    }
}
