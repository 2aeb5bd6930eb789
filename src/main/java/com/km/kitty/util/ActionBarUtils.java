package com.km.kitty.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * Sets up a screen's action bar. options are ActionBar display options (BasicActivity hands its
 * screens DEFAULT_OPTIONS); the home button comes back to the screen as android.R.id.home.
 */
public final class ActionBarUtils {

	/** A back arrow and the title. */
	public static final int DEFAULT_OPTIONS = ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE;

	private ActionBarUtils() {
	}

	public static void setup(ActionBar actionBar, Activity activity, CharSequence title, int options) {
		actionBar.setDisplayOptions(options);
		actionBar.setTitle(title);
	}

	public static void setup(ActionBar actionBar, Activity activity, int titleId, int options) {
		setup(actionBar, activity, activity.getText(titleId), options);
	}

	public static void setupActionBar(ActionBar actionBar, Activity activity, int titleId, int options) { setup(actionBar, activity, titleId, options); }

	public static void setupTitleBar(ActionBar actionBar, Activity activity, int titleId, int options) { setup(actionBar, activity, titleId, options); }

	public static void initActionBar(ActionBar actionBar, Activity activity, int titleId, int options) { setup(actionBar, activity, titleId, options); }

	public static void initActionBar(ActionBar actionBar, Activity activity, int titleId) { setup(actionBar, activity, titleId, DEFAULT_OPTIONS); }

	/**
	 * Shows custom in place of the title, with back as the back arrow.
	 */
	public static void setupActionBar(ActionBar actionBar, Activity activity, View custom, Drawable back, int options) {
		actionBar.setCustomView(custom, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		actionBar.setHomeAsUpIndicator(back);
		actionBar.setDisplayOptions(options & ~ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
	}

	/**
	 * Puts a one-line search field in place of the title and returns it; its keyboard action is
	 * "send".
	 */
	public static EditText initSearchActionBar(ActionBar actionBar, Activity activity, int options) {
		EditText editText = new EditText(activity);
		editText.setSingleLine(true);
		editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
		setupActionBar(actionBar, activity, editText, null, options);
		return editText;
	}
}
