/*
 * A feedback form. The user picks one of three feedback types through radio buttons whose
 * exclusivity is kept by hand, then types text whose byte count appears as "n/280". Send checks,
 * in order, the network, the chosen type, non-empty text and the length, then calls
 * FeedbackService.submit. FeedbackResponseHandler shows a loading dialog, reads the JSON reply and
 * closes the activity when the server confirms the submission. Edits past the limit are undone one
 * character at a time in afterTextChanged.
 */
package com.km.kitty.activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.CountFormatter;
import com.km.kitty.util.FeedbackService;
import com.km.kitty.util.FeedbackService.FeedbackType;
import com.km.kitty.util.HttpClient.HttpResponseHandler;
import com.km.kitty.util.NetworkUtil;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.TipUtil;
import com.km.kitty.views.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 意见反馈页面activity
 * 
 */
public class FeedbackIdeaActivity extends BasicActivity implements TextWatcher, View.OnClickListener {

	/**
	 * Serves as both the denominator of the counter label and the threshold that makes
	 * afterTextChanged undo an edit.
	 */
	private static final int LIMIT_NUM = 280;
	private EditText editText;
	private TextView limitView;
	private RadioButton productSuggestRadio;
	private RadioButton usedDoubtRadio;
	private RadioButton programBugRadio;
	private List<RadioButton> radioButtons;
	private FeedbackType feedbackType;
	/**
	 * Becomes true on the first radio click and never goes back to false.
	 */
	private boolean typeSelected;
	private MenuItem doneMenuItem;

	private int selectionStart;
	private int selectionEnd;
	private int currentByteCount;
	private int byteCount;
	private View anchorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_idea);
		ActionBarUtils.setup(getSupportActionBar(), this, R.string.feedback, actionBarOption);

		initViews();
		// Must run after initViews, which finds the radio buttons; any that are null are left out
		// of the list.
		initRadioList();
	}

	private void initRadioList() {
		radioButtons = new ArrayList<>();
		addToRadioList(productSuggestRadio);
		addToRadioList(usedDoubtRadio);
		addToRadioList(programBugRadio);
	}

	private void addToRadioList(RadioButton rb) {
		if (rb != null) {
			radioButtons.add(rb);
		}
	}

	private void initViews() {
		anchorView = findViewById(R.id.feedback_idea_sign_anchor_view);
		productSuggestRadio = (RadioButton) findViewById(R.id.product_suggest_rb);
		usedDoubtRadio = (RadioButton) findViewById(R.id.used_doubt_rb);
		programBugRadio = (RadioButton) findViewById(R.id.program_bug_rb);
		editText = (EditText) findViewById(R.id.feedback_idea_et);
		limitView = (TextView) findViewById(R.id.feedback_idea_limit_tv);
		Html.fromHtml("<u>" + this.getResources().getString(R.string.feedback_music) + "</u>? ");

		limitView.setText("0/" + LIMIT_NUM);
		editText.addTextChangedListener(this);
		showSoftInput(editText);
		productSuggestRadio.setOnClickListener(this);
		usedDoubtRadio.setOnClickListener(this);
		programBugRadio.setOnClickListener(this);
	}

	/**
	 * Each click both sets the checked state and records the matching FeedbackType that submit
	 * will send.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.product_suggest_rb:
			selectRadio(productSuggestRadio);
			feedbackType = FeedbackType.PRODUCT_SUGGEST;
			break;

		case R.id.used_doubt_rb:
			selectRadio(usedDoubtRadio);
			feedbackType = FeedbackType.USED_DOUBT;
			break;

		case R.id.program_bug_rb:
			selectRadio(programBugRadio);
			feedbackType = FeedbackType.PROGRAM_ERROR;
			break;

		default:
			break;
		}
	}

	/**
	 * Keeps exclusivity by hand: the clicked button is checked and every other button in
	 * radioButtons is unchecked.
	 */
	private void selectRadio(RadioButton button) {
		typeSelected = true;
		button.setChecked(true);
		for (RadioButton radio : radioButtons) {
			if (button != radio) {
				radio.setChecked(false);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		doneMenuItem = menu.add(0, R.id.done_menu_id, 0, R.string.send);
		MenuItemCompat.setShowAsAction(doneMenuItem, MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT
				| MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		doneMenuItem.setEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// Home closes the activity and still passes the item to the superclass.
		case android.R.id.home:
			finish();
			result = super.onOptionsItemSelected(item);
			break;
		case R.id.done_menu_id:
			// Checks run in a fixed order: network, chosen type, non-empty trimmed text, non-null
			// feedbackType, then length. The first that fails shows a toast, or a tip at
			// anchorView for length, and the menu event is still reported as handled.
			if (NetworkUtil.isNetworkAvailable()) {
				final String content = editText.getText().toString().trim();
				if (typeSelected) {
					if (!TextUtils.isEmpty(content)) {
						if (feedbackType == null) {
							return result;
						} else if (checkLength()) {
							return result;
						} else {
							FeedbackService.submit(feedbackType, content, new FeedbackResponseHandler(this));
						}
					} else {
						ToastUtil.show(HSingApplication.getInstance(), getResources().getString(R.string.feedback_input_feedback_idea));
					}
				} else {
					ToastUtil.show(HSingApplication.getInstance(), getResources().getString(R.string.feedback_must_select_feedback_type));
				}
			} else {
				ToastUtil.show(HSingApplication.getInstance(), getResources().getString(R.string.net_is_invalid_tip));
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Returns true when the text is too long, meaning submission must be blocked.
	 */
	private boolean checkLength() {
		if (byteCount > LIMIT_NUM) {
			TipUtil.show(getBaseContext(), anchorView, R.string.share_too_long);
			return true;
		}
		return false;
	}

	/**
	 * Holds the activity weakly so a pending request does not keep a closed activity alive.
	 * activityRef.get() can be null by the time the reply arrives, which is why finish is guarded.
	 */
	private static class FeedbackResponseHandler extends HttpResponseHandler {

		private WeakReference<FeedbackIdeaActivity> activityRef;

		public FeedbackResponseHandler(final FeedbackIdeaActivity activity) {
			this.activityRef = new WeakReference<FeedbackIdeaActivity>(activity);
		}

		@Override
		public void onStart() {
			LoadingDialog.show(activityRef.get(), R.string.submiting, false);
		}

		@Override
		public void onSuccess(final int statusCode, final Header[] headers, final byte[] bytes) {
			LoadingDialog.dismiss();
			try {
				// Decodes with the platform default charset.
				String response = new String(bytes);
				JSONObject responseObj = new JSONObject(response);
				JSONObject responseStatusObj = responseObj.getJSONObject("response_status");
				String error = responseStatusObj.getString("error");
				if (error.contains("Incorrect string value")) {
					ToastUtil.show(HSingApplication.getInstance(), R.string.cant_input_expression);
				} else {
					boolean submitted = false;
					if (responseObj.has("response_data")) {
						submitted = responseObj.getBoolean("response_data");
					}
					if (submitted) {
						ToastUtil.show(HSingApplication.getInstance(), R.string.thx_feedback);
						FeedbackIdeaActivity activity = activityRef.get();
						if (activity != null) {
							activity.finish();
						}
					} else {
						ToastUtil.show(HSingApplication.getInstance(), R.string.submit_feedback_fail);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show(HSingApplication.getInstance(), R.string.submit_feedback_fail);
			}
		}

		@Override
		public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
			// A failure only closes the dialog and shows a toast; the activity stays open with the
			// typed text kept.
			LoadingDialog.dismiss();
			ToastUtil.show(HSingApplication.getInstance(), R.string.submit_feedback_fail);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any loading dialog still showing if the activity goes away during a request.
		LoadingDialog.dismiss();
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		// Counts the trimmed text, so "  hi  " shows the count for "hi" against 280.
		currentByteCount = CountFormatter.count(s.toString().trim());
		limitView.setText(currentByteCount + "/" + LIMIT_NUM);
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public void afterTextChanged(final Editable s) {
		selectionStart = editText.getSelectionStart();
		selectionEnd = editText.getSelectionEnd();

		// Past the limit, the character before the cursor is removed and a toast is shown. setText
		// fires this watcher again, so removal repeats until the count is back within 280.
		if (currentByteCount > LIMIT_NUM) {
			s.delete(selectionStart - 1, selectionEnd);
			int tempSelection = selectionStart;
			editText.setText(s);
			editText.setSelection(tempSelection);
			ToastUtil.show(this, R.string.over_max_word_limit);
		}
	}

}
