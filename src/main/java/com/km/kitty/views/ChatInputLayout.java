package com.km.kitty.views;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.km.kitty.R;
import com.km.kitty.util.KeyboardUtils;

/**
 * The chat screen's input bar: a text field, capped at setMaxWords characters, and a send button
 * that hands the text to the ChatCallback and clears the field. It has no emoji or "more" panel.
 */
public class ChatInputLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * What the chat screen hears from the bar.
	 */
	public interface ChatCallback {
		/** The send button was pressed with this text (possibly empty). */
		void onTextSend(String input);

		/** The bar was opened for typing. */
		void onInputExpanded();
	}

	private EditText inputView;
	private ChatCallback callback;
	/** The kind of chat the bar serves, as the screen sets it (101 private chat). */
	private int actionType;

	public ChatInputLayout(Context context) {
		this(context, null);
	}

	public ChatInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.chat_input_layout, this);
		inputView = (EditText) findViewById(R.id.chat_input_edit);
		findViewById(R.id.chat_input_send).setOnClickListener(this);
	}

	public void setChatCallback(ChatCallback callback) {
		this.callback = callback;
	}

	/**
	 * Caps the text at this many characters.
	 */
	public void setMaxWords(int maxWords) {
		inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxWords) });
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	/**
	 * Focuses the field, shows the keyboard and tells the callback.
	 */
	public void showInput() {
		KeyboardUtils.showKeyboard(inputView);
		if (callback != null) {
			callback.onInputExpanded();
		}
	}

	public void closeInput() {
		KeyboardUtils.hideKeyboard(inputView);
	}

	/** There is no emoji panel: nothing to hide. */
	public void hideEmoji() {
	}

	/** There is no "more" panel: nothing to hide. */
	public void hideMore() {
	}

	@Override
	public void onClick(View v) {
		String text = inputView.getText().toString();
		inputView.setText("");
		if (callback != null) {
			callback.onTextSend(text);
		}
	}
}
