package com.km.kitty.ui.feed;

import android.net.Uri;

import org.json.JSONObject;

class PostScriptTask implements  Runnable {

    final WebViewFragment.JsBridge bridge;
    final String script;

    PostScriptTask(WebViewFragment.JsBridge bridge, String script) {
        this.bridge = bridge;
        this.script = script;
    }

    @Override
    public void run() {
        // the clipboard text is passed as a quoted JavaScript string literal; a page whose URL
        // names a host other than the one that the app opened gets nothing
        String host = Uri.parse(String.valueOf(bridge.fragment.webView.getUrl())).getHost();
        if (host == null || host.equals(Uri.parse(bridge.fragment.baseUrl).getHost())) {
            bridge.fragment.webView.loadUrl("javascript:post(" + JSONObject.quote(script) + ")");
        }
    }

}
