package com.km.kitty.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.dialog.DialogHelper.DialogClickListener;

/**
 * A dialog with a title, a message and two buttons: the positive one (rc_dialog_bottom_ok) and
 * the negative one (rc_dialog_bottom_cancel). A click goes to the button's listener with the
 * button's id; a button without a listener dismisses the dialog.
 */
public class ActionDialog extends Dialog implements View.OnClickListener {

	private final TextView titleView;
	private final TextView messageView;
	private final Button positiveButton;
	private final Button negativeButton;
	private DialogClickListener positiveListener;
	private DialogClickListener negativeListener;

	public ActionDialog(Context context) {
		super(context, R.style.UiDialog);
		setContentView(R.layout.dialog_action);
		titleView = (TextView) findViewById(R.id.rc_dialog_title);
		messageView = (TextView) findViewById(R.id.rc_dialog_message);
		positiveButton = (Button) findViewById(R.id.rc_dialog_bottom_ok);
		negativeButton = (Button) findViewById(R.id.rc_dialog_bottom_cancel);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getText(titleId));
	}

	public void hideTitle() {
		titleView.setVisibility(View.GONE);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	public void setMessage(int messageId) {
		messageView.setText(messageId);
	}

	/**
	 * Gravity of the message text, e.g. Gravity.CENTER.
	 */
	public void setMessageGravity(int gravity) {
		messageView.setGravity(gravity);
	}

	public void setPositiveButton(String text, DialogClickListener listener) {
		positiveButton.setText(text);
		positiveListener = listener;
	}

	public void setNegativeButton(String text, DialogClickListener listener) {
		negativeButton.setText(text);
		negativeListener = listener;
	}

	/**
	 * Leaves the positive button alone; a later setNegativeButton does not bring the negative one
	 * back.
	 */
	public void hideNegativeButton() {
		negativeButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		DialogClickListener listener = v == positiveButton ? positiveListener : negativeListener;
		if (listener == null) {
			dismiss();
		} else {
			listener.onClick(this, v.getId());
		}
	}
}
