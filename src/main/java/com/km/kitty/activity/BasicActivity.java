package com.km.kitty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.EditText;

import com.km.kitty.HSingApplication;
import com.km.kitty.ui.activity.UserSpaceActivity;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.ActivityUtil;
import com.km.kitty.util.KeyboardUtils;

/**
 * The base of the app's screens: it keeps them in ActivityUtil's list (for getTopActivity and
 * finishAllActivities) and gives them the action bar and a few shared actions.
 */
public class BasicActivity extends AppCompatActivity {

	/**
	 * The action bar's display options handed to ActionBarUtils, under each name the screens use.
	 */
	protected final int actionBarOption = ActionBarUtils.DEFAULT_OPTIONS, actionBarConfig = actionBarOption,
			titleBarConfig = actionBarOption, titleBarListener = actionBarOption, actionbar = actionBarOption,
			toolbar = actionBarOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.addActivity(this, getClass().getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		HSingApplication.lastActivityName = getClass().getName();
	}

	@Override
	protected void onDestroy() {
		ActivityUtil.removeActivity(this);
		super.onDestroy();
	}

	public ActionBar getActionBarCompat() { return getSupportActionBar(); }

	public ActionBar getTitleBar() { return getSupportActionBar(); }

	/**
	 * The action bar's back arrow goes to onBackRequested.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackRequested();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The user asked to leave by the back arrow; a screen that must confirm first overrides this.
	 */
	protected void onBackRequested() {
		onBackPressed();
	}

	public void showSoftInput(EditText editText) {
		KeyboardUtils.showKeyboardWithDefaultDelay(editText);
	}

	/**
	 * Opens the user space of uid.
	 */
	public void openHomePage(int uid) {
		startActivity(new Intent(this, UserSpaceActivity.class).putExtra("extra_uid", uid));
	}

	public void openUserPage(int uid) {
		openHomePage(uid);
	}

	/**
	 * True keeps a screen's fragments from acting on a tap; no screen asks for that.
	 */
	public boolean canLeave() {
		return false;
	}
}
