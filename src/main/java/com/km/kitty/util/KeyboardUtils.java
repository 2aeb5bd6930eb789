/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager. The delayed
 * path starts a Timer whose ShowKeyboardTask posts PostShowKeyboardRunnable back to the view,
 * which ends in showKeyboard.
 */
package com.km.kitty.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.km.kitty.HSingApplication;

import java.util.Timer;

public class KeyboardUtils {

	/**
	 * Returns false for a null field, otherwise whatever hideSoftInputFromWindow reports.
	 */
	public static boolean hideKeyboard(EditText editText) {
		if (null == editText) {
			return false;
		}
		InputMethodManager imm = (InputMethodManager) HSingApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	public static void showKeyboard(EditText editText) {
		if (null == editText) {
			return;
		}
		// Focus is requested first because showSoftInput acts on the focused view.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager)HSingApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * Each call starts a new Timer; delay is in milliseconds.
	 */
	public static void showKeyboardDelayed(EditText editText, int delay) {
		new Timer().schedule(new ShowKeyboardTask(editText), delay);
	}
	
	public static void showKeyboardWithDefaultDelay(EditText editText) {
		showKeyboardDelayed(editText, 350);
	}
}
