package com.km.kitty.views;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.km.kitty.util.BitmapUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Puts a blurred copy of the loaded image behind a layout (the incoming-call screen).
 */
public class ImageLoadListener implements ImageLoadingListener {

	final View layout;

	public ImageLoadListener(View layout) {
		this.layout = layout;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	/**
	 * A user without a portrait (empty address) completes with no image: the background stays.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			layout.setBackground(new BitmapDrawable(layout.getResources(), BitmapUtils.blur(loadedImage, 6)));
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
