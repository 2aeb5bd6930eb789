/*
 * Runs on the EditText's own thread once ShowKeyboardTask posts it, then focuses the field and
 * shows the keyboard through KeyboardUtils.showKeyboard.
 */
package com.km.kitty.util;

class PostShowKeyboardRunnable implements Runnable {
	final ShowKeyboardTask task;

	PostShowKeyboardRunnable(ShowKeyboardTask showKeyboardTask) {
		task = showKeyboardTask;
	}

	@Override
	public void run() {
		task.editText.setFocusable(true);
		task.editText.setFocusableInTouchMode(true);
		task.editText.requestFocus();
		KeyboardUtils.showKeyboard(task.editText);
	}
}
