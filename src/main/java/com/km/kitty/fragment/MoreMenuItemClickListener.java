/*
 * Handles taps in the profile's "more" menu. The positions follow the order in which showMoreMenu
 * adds its items: 0 blocks or unblocks, 1 opens the report page, and 2 (cancel) goes to default.
 * The menu is dismissed after every choice.
 */
package com.km.kitty.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.km.kitty.R;
import com.km.kitty.activity.BaseWebViewActivity;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.FansManager;

class MoreMenuItemClickListener implements android.widget.AdapterView.OnItemClickListener
{

    final UserSpaceFragment owner;

    MoreMenuItemClickListener(UserSpaceFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        switch (position) {
            default:
                break;

            case 0:
                // Whether to block or unblock is decided from the blacklist state at the moment of
                // the tap, not when the menu was built.
                if (FansManager.getInstance().isBlack(owner.uid))
                    owner.showBlockDialog(UserSpaceFragment.ACTION_UNBLOCK);
                else
                    owner.showBlockDialog(UserSpaceFragment.ACTION_BLOCK);
                break;

            case 1:
                // The report web page gets the title, the URL from AppConfig and the uid of the
                // profile being reported.
                Intent reportIntent = new Intent(owner.getActivity(), BaseWebViewActivity.class);
                reportIntent.putExtra("actionbar_title", owner.getString(R.string.report_complain));
                reportIntent.putExtra("base_webview_url", AppConfig.reportPageUrl);
                reportIntent.putExtra("extra_target_uid", owner.uid);
                owner.startActivity(reportIntent);
                break;
        }
        // This runs for every position, including cancel, so the menu always closes after a
        // choice.
        owner.menuDialog.dismiss();
    }
}
