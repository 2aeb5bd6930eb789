package com.km.kitty.views;

import android.content.Context;

/**
 * A prompt with one OK button that dismisses it.
 */
public class PromptDialog extends ConfirmDialog {

	public PromptDialog(Context context) {
		super(context);
	}

	public void setPrompt(int messageId) {
		setMessage(messageId);
		hideNegativeButton();
	}
}
