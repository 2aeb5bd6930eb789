/*
 * Checks ActionBarUtils against a real AppCompat action bar. One helper sets a title and the up
 * arrow. The other puts an EditText in the bar as its custom view, gives it the send IME action
 * and hides the title.
 */
package com.km.kitty.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.km.kitty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs under android.app.Application instead of the application class named in the manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionBarUtilsTest {

	/** The screens get a back arrow and their title; the search screen's field sends on its IME action. */
	@Test
	public void setupsShowTitleAndBackAndTheSearchFieldSends() {
		AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		ActionBar bar = activity.getSupportActionBar();
		ActionBarUtils.initActionBar(bar, activity, R.string.ui_imitate);
		assertEquals(activity.getString(R.string.ui_imitate), bar.getTitle().toString());
		// The mask tests only the up bit, so other display flags set by the helper don't affect
		// the check.
		assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		EditText search = ActionBarUtils.initSearchActionBar(bar, activity, ActionBarUtils.DEFAULT_OPTIONS);
		assertSame(search, bar.getCustomView());
		assertEquals(EditorInfo.IME_ACTION_SEND, search.getImeOptions() & EditorInfo.IME_MASK_ACTION);
		// Masking both bits and expecting SHOW_CUSTOM alone shows that the custom view is on and
		// the title is off together.
		assertEquals(ActionBar.DISPLAY_SHOW_CUSTOM, bar.getDisplayOptions() & (ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE));
	}
}
