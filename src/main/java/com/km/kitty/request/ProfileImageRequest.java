package com.km.kitty.request;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.km.kitty.dispatch.EventBus;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads a user's big head image and posts event 103 with arg = uid and payload = the bitmap.
 */
public class ProfileImageRequest {
	private final int uid;
	private final String url;

	public ProfileImageRequest(int uid, String bigHeadImgUrl) {
		this.uid = uid;
		this.url = bigHeadImgUrl;
	}

	/**
	 * Nothing is posted for a user without a head image or when the load fails.
	 */
	public void execute() {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				EventBus.EventMessage msg = new EventBus.EventMessage(103);
				msg.arg = Integer.valueOf(uid);
				msg.payload = bitmap;
				EventBus.getInstance().post(msg);
			}
		});
	}
}
