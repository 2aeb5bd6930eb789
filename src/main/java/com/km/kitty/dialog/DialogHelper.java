package com.km.kitty.dialog;

import com.km.kitty.views.ActionDialog;

/**
 * Holds the callback of the app's two-button dialogs.
 */
public final class DialogHelper {

	private DialogHelper() {
	}

	/**
	 * Told when a dialog button is clicked. The dialog stays open: the listener cancels or
	 * dismisses it.
	 */
	public interface DialogClickListener {
		/**
		 * which is the view id of the clicked button: R.id.rc_dialog_bottom_ok for the positive
		 * one, R.id.rc_dialog_bottom_cancel for the negative one.
		 */
		void onClick(ActionDialog dialog, int which);
	}
}
