/*
 * When the image picker is dismissed, replies with an empty array to the fragment's pending
 * multi-file upload callback and clears it, so the page's chooser is released.
 */
package com.km.kitty.ui.feed;

import android.net.Uri;

import com.km.rtmplive.callback.CropCallback;

class ClearCallback implements CropCallback {
    final WebViewFragment fragment;

    ClearCallback(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismissed() {
        if (fragment.uploadMessageArray != null) {
            fragment.uploadMessageArray.onReceiveValue(new Uri[]{});
            fragment.uploadMessageArray = null;
        }
    }
}
