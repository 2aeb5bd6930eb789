/*
 * Runs on the Timer thread and only posts PostShowKeyboardRunnable to the EditText, leaving the
 * view work to the view's thread.
 */
package com.km.kitty.util;

import android.widget.EditText;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {
	final EditText editText;

	ShowKeyboardTask(EditText editText) {
		super();
		this.editText = editText;
	}

	@Override
	public void run() {
		editText.post(new PostShowKeyboardRunnable(this));
	}
}
