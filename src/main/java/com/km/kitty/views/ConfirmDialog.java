package com.km.kitty.views;

import android.content.Context;

import com.km.kitty.dialog.DialogHelper.DialogClickListener;

/**
 * The confirm dialog the screens build; the other names the screens use for ActionDialog's
 * setters are kept here, each calling the one implementation.
 */
public class ConfirmDialog extends ActionDialog {

	public ConfirmDialog(Context context) {
		super(context);
	}

	public void setMessageRes(int messageId) { setMessage(messageId); }

	public void setConfirmButton(String text, DialogClickListener listener) { setPositiveButton(text, listener); }

	public void hideCancel() { hideNegativeButton(); }

	public void hideCancelButton() { hideNegativeButton(); }

	public void setSingleButton() { hideNegativeButton(); }

	public void setContentGravity(int gravity) { setMessageGravity(gravity); }

	public void setGravity(int gravity) { setMessageGravity(gravity); }

	/**
	 * The layout already carries the app's style; nothing to apply.
	 */
	public void applyStyle() {
	}
}
