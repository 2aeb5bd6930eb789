/*
 * Click handler on the no-data/error view: it hides that view, shows the loading indicator and
 * sends the list request again through loadData.
 */
package com.km.kitty.fragment;

import android.view.View;

class RetryClickListener implements android.view.View.OnClickListener {
    final RecommendListFragment fragment;

    RetryClickListener(RecommendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.noDataView.hide();
        fragment.loadingView.showLoading();
        fragment.loadData();
    }
}
