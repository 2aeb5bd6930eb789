/*
 * Retry handler for the wallet's no-data view. It switches back to the loading state and asks the
 * host to load again.
 */
package com.km.kitty.fragment;

import android.view.View;

class WalletRetryClickListener implements View.OnClickListener
{

    final CoinWalletFragment fragment;

    WalletRetryClickListener(CoinWalletFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.noDataView.hideNoData();
        fragment.loadingView.startLoading();
        // After detach the listener is null, so only the views change and no reload is requested.
        if (fragment.listener != null)
        {
            fragment.listener.onRetry();
        }
    }

}
