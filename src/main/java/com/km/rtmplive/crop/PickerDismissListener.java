/*
 * Tells the stored ImagePicker callback that the chooser closed, only when a callback exists and a
 * pick is pending.
 */
package com.km.rtmplive.crop;

import android.content.DialogInterface;

final class PickerDismissListener implements DialogInterface.OnDismissListener {

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (ImagePicker.callback != null && ImagePicker.callbackPending) {
			ImagePicker.callback.onDismissed();
		}
	}
}
