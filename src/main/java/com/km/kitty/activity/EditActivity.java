/*
 * A generic single-field editor driven entirely by the EditParam extra: title, hint, initial text,
 * minimum and maximum byte counts, minimum lines, an event id and a save listener. Every edit
 * recounts the trimmed text with CountFormatter, updates the limit label and the Save item, and
 * removes a character when the maximum is exceeded. Save hands the cleaned text to the save
 * listener and waits for an EventBus event carrying editParam.mEventId. Views and the bus
 * subscription are set up in onCreateOptionsMenu, not onCreate, because the counting code needs
 * the Save menu item.
 */
package com.km.kitty.activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.dispatch.EventBus.EventListener;
import com.km.kitty.dispatch.EventBus.EventMessage;
import com.km.kitty.model.EditParam;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.CountFormatter;
import com.km.kitty.util.NetworkUtil;
import com.km.kitty.views.ConfirmDialog;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.ToastUtil;

import java.io.Serializable;

public class EditActivity extends BasicActivity implements TextWatcher, EventListener {

	private EditText editText;
	private TextView limitView;
	private MenuItem doneMenuItem;
	/**
	 * Taken from the extra_allow_enter extra, default true; false makes the field single-line.
	 */
	private boolean allowEnter;
	private boolean overLimit;
	private String originalContent;
	private EditParam editParam;
	private ConfirmDialog dialog;

	private int selectionStart;
	private int selectionEnd;
	/**
	 * Count of the trimmed text from onTextChanged; afterTextChanged uses it to decide whether to
	 * undo an edit.
	 */
	private int textByteCount;
	/**
	 * Count of the trimmed text from updateByteCount; the Save handler checks it against the
	 * min/max range.
	 */
	private int byteLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_activity);
		// Every later step dereferences editParam, so the edit_param extra must be present.
		editParam = (EditParam) getIntent().getSerializableExtra("edit_param");
		allowEnter = getIntent().getBooleanExtra("extra_allow_enter", true);
		ActionBarUtils.setup(getSupportActionBar(), this, editParam.mTitle, actionBarOption);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		doneMenuItem = menu.add(0, R.id.done_menu_id, 0, R.string.save);
		MenuItemCompat.setShowAsAction(doneMenuItem, MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT
				| MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		doneMenuItem.setEnabled(false);
		// Must follow the menu.add above: initViews calls updateByteCount, which enables or
		// disables doneMenuItem and would hit null before it exists.
		initViews();
		EventBus.getInstance().register(this, editParam.mEventId);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.done_menu_id:
			// The range is inclusive at both ends, e.g. min 2 and max 20 accept 20 and reject 21.
			// The text is compared after trimming and removing newlines, so " abc\n" against "abc"
			// counts as unchanged and just closes the screen.
			if (byteLength <= editParam.mMaxByteLength && byteLength >= editParam.mMinByteLength) {
				String trimContent = editText.getText().toString().trim().replaceAll("\n", "");
				if (editParam.mContent.equals(trimContent)) {
					finish();
				} else {
					LoadingDialog.show(this, R.string.saving, true);
					editParam.mOnSaveListener.onSave(trimContent);
				}
			} else {
				ToastUtil.show(getApplicationContext(), R.string.char_number_illegal);
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void initViews() {
		editText = (EditText) findViewById(R.id.edit_activity_et);
		limitView = (TextView) findViewById(R.id.edit_activity_limit_tv);

		if (editParam.mMinLines != 0) {
			editText.setMinLines(editParam.mMinLines);
		}
		editText.setHint(editParam.mHint);
		editText.setText(editParam.mContent);
		originalContent = editParam.mContent;
		editText.setSelection(editParam.mContent.length());
		if (!allowEnter) {
			editText.setSingleLine();
		}
		updateByteCount(editParam.mContent);
		editText.addTextChangedListener(this);
		showSoftInput(editText);
	}

	private void updateByteCount(String content) {
		content = content.trim();
		byteLength = CountFormatter.count(content);

		// Three bands set the label. Below the minimum, Save is disabled and a red minimum hint
		// shows. From the minimum up to max-1, the label shows what is left, e.g. max 20 with 15
		// used shows "5". At or above the maximum, Save stays enabled and red limit text shows.
		if (byteLength < editParam.mMinByteLength) {
			doneMenuItem.setEnabled(false);
			limitView.setTextColor(getResources().getColor(R.color.font_red));
			limitView.setText(String.format(getString(R.string.not_enough_word), editParam.mMinByteLength));
		} else if (byteLength >= editParam.mMinByteLength && byteLength < editParam.mMaxByteLength) {
			doneMenuItem.setEnabled(true);
			limitView.setTextColor(getResources().getColor(R.color.font_mid_gray));
			limitView.setText(String.valueOf(editParam.mMaxByteLength - byteLength));
		} else if (byteLength >= editParam.mMaxByteLength) {
			doneMenuItem.setEnabled(true);
			limitView.setTextColor(getResources().getColor(R.color.font_red));
			limitView.setText(getString(R.string.text_limit));
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getInstance().unregister(this);
		LoadingDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onEvent(EventMessage msg) {
		// Events for other ids, or events that arrive while finishing, are ignored. A failed save
		// with the network up closes the screen only if the text was never changed; otherwise the
		// user stays and can retry.
		if (!isFinishing() && msg.eventId == editParam.mEventId) {
			LoadingDialog.dismiss();

			if (!NetworkUtil.isNetworkAvailable()) {
				LoadingDialog.dismiss();
				ToastUtil.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
			} else if (msg.success) {
				ToastUtil.show(this, R.string.modify_success);
				finish();
			} else {
				String content = editText.getText().toString();
				if (content.equals(editParam.mContent)) {
					finish();
				}
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int count, int after) {
		String content = charSequence.toString().trim();
		updateByteCount(content);
		textByteCount = CountFormatter.count(content);
	}

	@Override
	public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		selectionStart = editText.getSelectionStart();
		selectionEnd = editText.getSelectionEnd();
		// setText fires this watcher again. If the count is still above the maximum, the next pass
		// removes one more character before the cursor. Exactly reaching the maximum leaves
		// overLimit as it was.
		if (textByteCount > editParam.mMaxByteLength) {
			// Removes the character just before the cursor, which is the one most recently typed,
			// then puts the cursor back at its saved position.
			editable.delete(selectionStart - 1, selectionEnd);
			int tempSelection = selectionStart;
			editText.setText(editable);
			editText.setSelection(tempSelection);
			if (!overLimit) {
				overLimit = true;
			}
		} else if (textByteCount < editParam.mMaxByteLength) {
			overLimit = false;
		}
	}

	@Override
	protected void onBackRequested() {
		// Compares the untrimmed text, so even added whitespace brings up the give-up dialog
		// instead of closing.
		if (originalContent.equals(editText.getText().toString())) {
			onBackPressed();
		} else {
			showGiveUpDialog();
		}
	}

	public void showGiveUpDialog() {
		dialog = new ConfirmDialog(this);
		dialog.setGravity(Gravity.CENTER);
		dialog.setMessage(R.string.is_giveup_notify);
		dialog.setNegativeButton(getString(R.string.cancel), new EditCancelListener(this));
		dialog.setPositiveButton(getString(R.string.sure), new EditFinishListener(this));

		dialog.create();
		dialog.show();
	}

	/**
	 * Serializable so it can be carried inside a serialized intent extra; the base onSave does
	 * nothing, so callers supply the real save work by overriding it.
	 */
	public static class SaveListener implements Serializable {
		public void onSave(String content) {
		}
	}
}
