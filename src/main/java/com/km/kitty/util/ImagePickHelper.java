package com.km.kitty.util;

import android.app.Activity;
import android.content.Intent;

import com.km.kitty.dispatch.EventBus;
import com.km.rtmplive.crop.ImagePicker;

import java.io.File;

/**
 * Picks an image with ImagePicker (camera or album, then a square crop) and posts the cropped
 * file as event 108 with data/payload = the file and arg/param = the upload_type extra of the
 * result (1 portrait, 0 album photo).
 */
public class ImagePickHelper {

	/**
	 * Shows the picker. The crop file is named by ImagePicker; name is not used.
	 */
	public static void pickImage(Activity activity, String name) {
		ImagePicker.pickImage(activity, null);
	}

	/**
	 * Request codes 1 (camera) and 2 (album) go on to the crop; 3 is the finished crop.
	 */
	public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 || requestCode == 2) {
			ImagePicker.handleResult(activity, requestCode, resultCode, data);
		} else if (requestCode == 3 && resultCode == Activity.RESULT_OK && ImagePicker.getCropPath() != null) {
			EventBus.EventMessage msg = new EventBus.EventMessage(108);
			msg.data = new File(ImagePicker.getCropPath());
			msg.arg = Integer.valueOf(data == null ? 0 : data.getIntExtra("upload_type", 0));
			EventBus.getInstance().post(msg);
		}
	}

	/**
	 * Closes the picker of a screen that goes away.
	 */
	public static void release() {
		ImagePicker.dismissChooser();
	}
}
