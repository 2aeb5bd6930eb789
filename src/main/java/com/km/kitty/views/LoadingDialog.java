package com.km.kitty.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.km.kitty.R;

/**
 * The one loading dialog of the app: showing a new one closes the one before.
 */
public final class LoadingDialog {

	private static Dialog dialog;

	private LoadingDialog() {
	}

	public static Dialog show(Context context, int messageId) {
		return show(context, messageId, true);
	}

	/**
	 * Shows a spinner with the message. On a finishing activity the dialog is made but not shown.
	 */
	public static Dialog show(Context context, int messageId, boolean cancelable) {
		dismiss();
		dialog = new Dialog(context, R.style.UiDialog);
		dialog.setContentView(R.layout.dialog_loading);
		((TextView) dialog.findViewById(R.id.dialog_loading_text)).setText(messageId);
		dialog.setCancelable(cancelable);
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	public static Dialog showLoading(Context context, int messageId) {
		return show(context, messageId);
	}

	public static Dialog showLoadingCancelable(Context context, int messageId, boolean cancelable) {
		return show(context, messageId, cancelable);
	}

	/**
	 * Closes the current loading dialog, if one is showing.
	 */
	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	public static void dismissLoading() {
		dismiss();
	}
}
