/*
 * Claims every URL load that WebView offers: a non-empty URL goes to the fragment's handleUrl, and
 * returning true stops WebView from loading it itself, while an empty URL is dropped. Page start
 * and finish drive the loading animation, and each page start clears the share banner left by the
 * previous page.
 */
package com.km.kitty.ui.feed;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebClient extends WebViewClient {
    final WebViewFragment fragment;

    WebClient(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if(!TextUtils.isEmpty(url)) {
            fragment.handleUrl(url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        if(fragment.loadingTextView != null){
            fragment.loadingTextView.startLoading();
        }

        fragment.setBanner(null);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if(fragment.loadingTextView != null){
            fragment.loadingTextView.stopLoading();
        }
    }
}
