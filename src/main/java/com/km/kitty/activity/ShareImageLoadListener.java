/*
 * Supplies the share image for the web view's share info. When loading starts, the app logo is
 * used and the share listener is told the share info is ready. When loading completes with a
 * bitmap, that bitmap replaces the logo and the listener is told again.
 */
package com.km.kitty.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.km.kitty.R;

class ShareImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final BaseWebViewActivity activity;

    ShareImageLoadListener(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Because of this, one load can notify the listener twice, first with the logo.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Use the app logo as the share image
        activity.shareBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_logo_144);
        activity.shareInfo.mSharebmp = activity.shareBitmap;
        if (activity.shareListener != null) {
            activity.shareListener.onShareReady(activity.shareInfo);
        }
    }

    /**
     * A failed load leaves the logo in place.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view,
                                com.nostra13.universalimageloader.core.assist.FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        // A null bitmap keeps the logo and sends no second notice.
        if (loadedImage != null) {
            activity.shareBitmap = loadedImage;
            activity.shareInfo.mSharebmp = activity.shareBitmap;
            if (activity.shareListener != null) {
                activity.shareListener.onShareReady(activity.shareInfo);
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
