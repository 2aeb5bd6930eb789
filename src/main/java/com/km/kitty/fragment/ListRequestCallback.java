/*
 * Callback for the recommend-list request. On every response it stops the refresh spinner and
 * hides the loading and no-data views, then hands the body to parseResponse only when the status
 * is HTTP 200.
 */
package com.km.kitty.fragment;

class ListRequestCallback implements com.km.kitty.util.HttpClient.HttpCallback {
    final RecommendListFragment fragment;

    ListRequestCallback(RecommendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(int statusCode, String content, int flags, Object obj) {
        fragment.refreshLayout.setRefreshing(false);
        fragment.loadingView.hideLoading();
        fragment.noDataView.hide();
        if (statusCode == 200) {
            fragment.parseResponse(content);
        }
    }
}
