package com.km.rtmplive.crop;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

/**
 * The image chooser's menu: 0 takes a photo into the crop file (request code 1), 1 picks from the
 * album and 2 from the media files (request code 2), 3 cancels. Each row closes the chooser; only
 * cancel leaves the pick pending, so the dismissal reports it.
 */
class PickerMenuListener implements AdapterView.OnItemClickListener {

	final Activity activity;

	PickerMenuListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		int requestCode = 2;
		switch (position) {
		case 0:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, ImagePicker.getCropUri());
			requestCode = 1;
			break;
		case 1:
			intent = new Intent(Intent.ACTION_PICK).setType("image/*");
			break;
		case 2:
			intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
			break;
		default:
			break;
		}
		if (intent != null) {
			ImagePicker.callbackPending = false;
		}
		ImagePicker.dismissChooser();
		if (intent != null) {
			activity.startActivityForResult(intent, requestCode);
		}
	}
}
