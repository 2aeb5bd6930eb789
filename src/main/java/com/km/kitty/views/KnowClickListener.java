package com.km.kitty.views;

import android.view.View;

import com.km.kitty.dialog.DialogHelper;

/**
 * The "I know" button of a tip dialog shown by a view: it only closes the dialog.
 */
public class KnowClickListener implements DialogHelper.DialogClickListener {

	final View view;

	public KnowClickListener(View view) {
		this.view = view;
	}

	@Override
	public void onClick(ActionDialog dialog, int which) {
		dialog.dismiss();
	}
}
