/*
 * Runs picking and cropping a square image through static state. pickImage names a fresh crop file
 * under the download image directory, stores the callback, and shows an action sheet of photo,
 * album, media and cancel. The caller's activity forwards onActivityResult to handleResult.
 * Request 1 crops the image at the crop file itself, and request 2 crops the picked URI. Both
 * start the crop with request code 3, writing JPEG into the crop file, and getCropPath returns its
 * path once it exists. Because the state is static, a second pickImage replaces the first pick's
 * file and callback.
 */
package com.km.rtmplive.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.km.kitty.R;
import com.km.kitty.util.DownloadConfig;
import com.km.kitty.views.ActionMenuDialog;
import com.km.kitty.views.ActionMenuDialog.ActionMenuItem;
import com.km.kitty.views.ActionSheetDialog;
import com.km.rtmplive.callback.CropCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

	/**
	 * Rebuilt on every showChooser, so dismissChooser only affects the most recent chooser.
	 */
	private static ActionSheetDialog dialog = null;

	static CropCallback callback;
	/**
	 * Set by pickImage. The dismiss listener notifies the callback only while this is true.
	 */
	static boolean callbackPending;

	private static String cropName = "";
	static File cropFile;

	private static String defaultFileName = "chooseCheckPic.jpg";

	public static void showChooser(Activity activity) {
		List<ActionMenuItem> items = new ArrayList<ActionMenuItem>();
		items.add(new ActionMenuItem(activity
				.getString(R.string.photograph), false,
				0));
		items.add(new ActionMenuItem(activity
				.getString(R.string.select_from_album), false,
				0));
		items.add(new ActionMenuItem(activity
				.getString(R.string.select_from_media), false,
				0));
		items.add(new ActionMenuItem(activity.getString(R.string.cancel),
				false, -1));

		// Each pick builds its own dialog for the activity that asks, so the results come back to it.
		dialog = ActionMenuDialog.create(activity, items,
				new PickerMenuListener(activity));
		dialog.setOnDismissListener(new PickerDismissListener());
	}

	public static void pickImage(final Activity activity, CropCallback callback) {
		callbackPending = true;
		// The timestamp gives each pick its own file, such as
		// crop_1700000000000_chooseCheckPic.jpg.
		cropName = "crop_" + System.currentTimeMillis() + "_" + defaultFileName;
		cropFile = new File(DownloadConfig.getImageDir(), cropName);
		ImagePicker.callback = callback;

		// The directory must exist before the crop activity can write its output there.
		if (!cropFile.getParentFile().exists()) {
			cropFile.getParentFile().mkdirs();
		}

		showChooser(activity);
		// showChooser only builds the dialog, so it is shown here.
		dialog.show();
	}

	public static void dismissChooser() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static void cropImage(Activity activity, Uri originalUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(originalUri, "image/*");
		intent.putExtra("crop", "true");
		// With return-data off, the cropped image goes to the EXTRA_OUTPUT file instead of coming
		// back in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCropUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// A 1:1 aspect with a fixed 720 by 720 output gives a square crop.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 720);
		intent.putExtra("outputY", 720);
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, 3);
	}

	public static String getCropPath() {
		// Null before any pick and until the crop has written the file, for example after a
		// cancelled crop.
		if (cropFile != null && cropFile.exists()) {
			return cropFile.getPath();
		}

		return null;
	}

	public static Uri getCropUri() {
		return Uri.fromFile(cropFile);
	}

	public static void handleResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		// A cancelled camera, album or crop step ends the flow with no crop.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		// The crop's own result (code 3) and any other code do nothing here; the caller reads
		// getCropPath.
		switch (requestCode) {
		case 1:
			if (cropFile != null) {
				cropImage(activity, Uri.fromFile(cropFile));
			}
			break;

		case 2:
			// Without result data there is no URI to crop, so nothing happens.
			if (data != null) {
				cropImage(activity, data.getData());
			}
			break;
		}
	}
}
