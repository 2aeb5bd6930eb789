/*
 * Builds a TextView with white text on translucent black and shows it in a popup below the anchor.
 * The popup's dismissal is then scheduled through the anchor.
 */
package com.km.kitty.views;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.View;

/**
 * A short tip shown just below a view, gone after two seconds.
 */
public class TipUtil {

	public static void show(Context context, View anchor, int textId) {
		TextView text = new TextView(context);
		text.setText(textId);
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(0xCC000000);
		text.setPadding(16, 8, 16, 8);
		final PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.showAsDropDown(anchor);
		// Each call makes its own popup and its own timer, so rapid calls stack tips, and each one
		// closes two seconds after it opened.
		anchor.postDelayed(new Runnable() {
			@Override
			public void run() {
				popup.dismiss();
			}
		}, 2000);
	}
}
