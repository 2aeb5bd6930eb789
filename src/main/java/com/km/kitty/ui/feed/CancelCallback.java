/*
 * When the image picker is dismissed, replies null to the fragment's pending single-file upload
 * callback and clears it, so it is never answered twice.
 */
package com.km.kitty.ui.feed;

import com.km.rtmplive.callback.CropCallback;

class CancelCallback implements CropCallback {
    final WebViewFragment fragment;

    CancelCallback(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismissed() {
        if (fragment.uploadMessage != null) {
            fragment.uploadMessage.onReceiveValue(null);
            fragment.uploadMessage = null;
        }
    }
}
