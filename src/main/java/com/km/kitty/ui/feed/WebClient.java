package com.km.kitty.ui.feed;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebClient extends WebViewClient {
    final WebViewFragment fragment;

    WebClient(WebViewFragment wvf) {
        this.fragment = wvf;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if(!TextUtils.isEmpty(url)) {
            fragment.handleUrl(url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        if(fragment.loadingTextView != null){
            fragment.loadingTextView.startLoading();
        }

        fragment.setBanner(null);
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        if(fragment.loadingTextView != null){
            fragment.loadingTextView.stopLoading();
        }
    }
}
