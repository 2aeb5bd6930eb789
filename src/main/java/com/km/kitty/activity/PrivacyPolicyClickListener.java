/*
 * Opens the service agreement page in BaseWebViewActivity. The title, the agreement URL from
 * AppConfig and two boolean flags travel as intent extras.
 */
package com.km.kitty.activity;

import android.content.Intent;
import android.view.View;

import com.km.kitty.R;
import com.km.kitty.util.AppConfig;

class PrivacyPolicyClickListener implements View.OnClickListener {
    final AccountLoginActivity activity;

    PrivacyPolicyClickListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, BaseWebViewActivity.class);
        intent.putExtra("actionbar_title", activity.getResources().getString(R.string.privacy_user_service_name));
        intent.putExtra("base_webview_url", AppConfig.serviceAgreeUrl);
        intent.putExtra("isJump2FirstPage", true);
        intent.putExtra("isNoShowBottomTool", true);
        // FLAG_ACTIVITY_NEW_TASK is added even though an activity context starts the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
