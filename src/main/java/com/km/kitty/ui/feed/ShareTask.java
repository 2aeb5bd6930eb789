/*
 * Runnable that forwards a page's share request to the hosting activity's share method. It is
 * posted to the WebView so the call runs on the UI thread, and it casts the activity, so the host
 * must be a BaseWebViewActivity.
 */
package com.km.kitty.ui.feed;

import com.km.kitty.activity.BaseWebViewActivity;

class ShareTask implements  Runnable {

    final WebViewFragment fragment;
    final String shareTitle;
    final String shareContent;
    final String shareImage;
    final String shareLink;

    ShareTask(WebViewFragment fragment, String title, String desc, String headImage, String link) {
        this.fragment = fragment;
        shareTitle = title;
        shareContent = desc;
        shareImage = headImage;
        shareLink = link;
    }

    @Override
    public void run() {
        ((BaseWebViewActivity)fragment.getActivity()).share(shareTitle, shareContent, shareImage, shareLink);
    }
}
