/*
 * Shows the reloaded wallet balance on the wallet screen as the number followed by the
 * wallet_balance string. A failed load or a null user leaves the text as it was.
 */
package com.km.kitty.activity;

import com.km.kitty.R;
import com.km.kitty.model.UserInfo;
import com.km.kitty.util.UserInfoManager;

class WalletBalanceCallback implements UserInfoManager.UserInfoCallback {
    final WalletActivity activity;

    WalletBalanceCallback(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserInfoLoaded(boolean success, UserInfo userInfo, Object tag) {
        if (success) {
            if (userInfo != null) {
                activity.coinCountView.setText(userInfo.getWallet().getBalance() + activity.getString(R.string.wallet_balance));
            }
        }
    }
}
