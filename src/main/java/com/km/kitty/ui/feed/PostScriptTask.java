package com.km.kitty.ui.feed;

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
        // the clipboard text is passed as a quoted JavaScript string literal
        bridge.fragment.webView.loadUrl("javascript:post(" + JSONObject.quote(script) + ")");
    }

}
