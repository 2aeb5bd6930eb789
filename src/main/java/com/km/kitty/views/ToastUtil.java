/*
 * All public overloads end in the private show(Toast). It cancels the toast held in the static
 * field, then stores and shows the new one, so each new toast cuts off the previous one. Overloads
 * without a Context use HSingApplication.getInstance().
 */
package com.km.kitty.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.km.kitty.HSingApplication;

/**
 * Short toasts on the application context; a new toast replaces the one before.
 */
public class ToastUtil {

	private static Toast toast;

	public static void show(Context context, CharSequence text) {
		// Using the application context keeps the static field from holding on to an Activity.
		show(Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT));
	}

	public static void show(Context context, int textId) {
		show(context, context.getText(textId));
	}

	public static void showToast(Context context, int textId) {
		show(context, textId);
	}

	/**
	 * A toast with the icon above the text.
	 */
	public static void show(Context context, Drawable icon, int textId) {
		Context app = context.getApplicationContext();
		TextView view = new TextView(app);
		view.setText(textId);
		view.setGravity(Gravity.CENTER);
		view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		view.setBackgroundColor(0xCC000000);
		view.setTextColor(Color.WHITE);
		view.setPadding(24, 24, 24, 24);
		Toast t = new Toast(app);
		t.setView(view);
		t.setDuration(Toast.LENGTH_SHORT);
		show(t);
	}

	public static void show(int textId) {
		show(HSingApplication.getInstance(), textId);
	}

	public static void show(CharSequence text) {
		show(HSingApplication.getInstance(), text);
	}

	private static void show(Toast next) {
		if (toast != null) {
			// Cancelling hides the earlier toast instead of letting it wait ahead of the new one.
			toast.cancel();
		}
		toast = next;
		toast.show();
	}
}
