/*
 * Click handler on the trace list's empty/error view: it shows the loading indicator and reloads
 * from offset 0, and loadPage hides the empty view when the network is available.
 */
package com.km.kitty.fragment;

import android.view.View;

class TraceRetryClickListener implements android.view.View.OnClickListener {
    final TraceListFragment fragment;

    TraceRetryClickListener(TraceListFragment traceListFragment) {
        fragment = traceListFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loadingView.showLoading();
        fragment.loadPage(0);
    }
}
