package com.km.kitty.views;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.km.kitty.util.BitmapUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Puts a blurred copy of the loaded image behind a layout (the incoming-call screen).
 */
public class ImageLoadListener extends SimpleImageLoadingListener {

	final View layout;

	public ImageLoadListener(View layout) {
		this.layout = layout;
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
}
