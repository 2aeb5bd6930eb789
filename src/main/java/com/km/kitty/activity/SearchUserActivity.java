/*
 * Lets the user search for one user by the text typed into an action-bar search field, and lists
 * the result in a RecyclerView. searchUsers posts the trimmed text to the search/query endpoint,
 * parses the JSON reply into a single UserInfo and hands the one-item list to the adapter. Taps
 * inside a row come back through onActionClick with the row's position, which indexes the same
 * users list: they open the profile, follow or ask to confirm unfollowing, or open a private chat.
 * A tap on the no-data view clears the list and repeats the search with the current text.
 */
package com.km.kitty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.adapter.UserListAdapter;
import com.km.kitty.listener.ItemActionListener;
import com.km.kitty.model.UserInfo;
import com.km.kitty.ui.activity.UserSpaceActivity;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.ActivityUtil;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.FansManager;
import com.km.kitty.util.KeyboardUtils;
import com.km.kitty.util.HttpClient;
import com.km.kitty.util.NetworkUtil;
import com.km.kitty.views.ConfirmDialog;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.NoDataView2;
import com.km.kitty.views.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class SearchUserActivity extends BasicActivity implements View.OnClickListener, ItemActionListener {

	private RecyclerView resultList;
	/**
	 * Built with this activity as both context and ItemActionListener, so taps inside rows arrive
	 * at onActionClick.
	 */
	UserListAdapter userAdapter;

	private EditText searchEditText;
	private MenuItem searchMenuItem;

	NoDataView2 noDataView;
	ArrayList<UserInfo> users;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_user);
		setupNoDataView();
		setupSearchEdit();
		
		users = new ArrayList<UserInfo>();
		userAdapter = new UserListAdapter(this, this);
		resultList = (RecyclerView)findViewById(R.id.activity_search_user2_rv);
		resultList.setHasFixedSize(true);
		resultList.setLayoutManager(new LinearLayoutManager(this));
		resultList.setAdapter(userAdapter);
	}

	private void setupNoDataView() {
		noDataView = (NoDataView2)findViewById(R.id.no_data_view);
		noDataView.setNoDataText(R.string.no_find_user);
		noDataView.setOnClickListener(this);
	}

	private void setupSearchEdit() {
		// The search EditText comes from the action bar set up by ActionBarUtils, not from the
		// layout, so searchEditText is only valid after this call.
		searchEditText = ActionBarUtils.initSearchActionBar(getActionBarCompat(), this, actionBarConfig);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Only the keyboard's send action starts a search; returning false for other
				// actions leaves them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					searchUsers();
					return true;
				}
				return false;
			}
		});
		searchEditText.setHint(R.string.search_user_by_id_hint);
		KeyboardUtils.showKeyboard(searchEditText);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu item has the id search_id but the label "cancel"; onOptionsItemSelected closes
		// the screen for it, the same as the home button.
		searchMenuItem = menu.add(Menu.NONE, R.id.search_id, Menu.NONE, R.string.cancel);
		MenuItemCompat.setShowAsAction(searchMenuItem,
				MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		searchMenuItem.setEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.search_id:
			finish();
			break;
		}
		// Returns true for every item, including ids no case handles.
		return true;
	}

	final void searchUsers() {
		// Input is trimmed, so text such as "   " becomes empty and no request is sent.
		String uid = searchEditText.getText().toString().trim();
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		// When offline, only a toast is shown: no loading dialog appears and the list keeps its
		// earlier contents.
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
			return;
		}
		// Shown before the request and dismissed in onFinish, which the library calls after either
		// onSuccess or onFailure.
		LoadingDialog.show(this, R.string.wait_up);
		RequestParams params = new RequestParams();
		params.put("qry", uid);
		HttpClient.request(
				AppConfig.apiBaseUrl, "search", "query",
				HttpClient.HttpMethod.POST, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// A null body shows neither a result nor the no-data view; the list keeps
						// what the last search left.
						if (responseBody != null) {
							try {
								// Keys missing from the reply leave UserInfo's own defaults; a
								// reply of {"uid":5} sets only uid.
								UserInfo user = new UserInfo();
								JSONObject obj = new JSONObject(new String(responseBody));
								if (obj.has("uid")) {
									user.uid = obj.getInt("uid");
								}
								if (obj.has("nick")) {
									user.nick = obj.getString("nick");
								}
								if (obj.has("sex")) {
									user.sex = obj.getInt("sex");
								}
								if (obj.has("zoneId")) {
									user.zoneId = obj.getInt("zoneId");
								}
								// After a successful search the list holds exactly one user.
								// onActionClick indexes into users by adapter position, so rows
								// and this list must stay in the same order.
								users.clear();
								users.add(user);
								userAdapter.setUsers(users);
							} catch (JSONException e) {
								// Malformed JSON is thrown before users.clear(), so the earlier
								// result stays listed under the no-data view.
								noDataView.showNoData();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						noDataView.showNoData();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						LoadingDialog.dismiss();
					}
		}, 0, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The adapter follows the activity's lifecycle: pause here, resume in onResume, release in
		// onDestroy.
		userAdapter.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		userAdapter.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		userAdapter.release();
		// A dialog still showing is dismissed so it doesn't outlive the activity's window; the
		// field is then cleared.
		if (focusDialog != null) {
			focusDialog.dismiss();
			focusDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry from the no-data view: hides it, empties both the list and the adapter, then
		// searches again with the current text; blank text stops there and leaves an empty list.
		case R.id.layout_no_data_img:
			if (noDataView != null) {
				noDataView.hideNoData();
			}
			if (users != null) {
				users.clear();
			}
			userAdapter.setUsers(new ArrayList<UserInfo>());
			searchUsers();
			break;
		}
	}

	/**
	 * Holds the most recent unfollow confirmation; each showFocusDialog replaces it with a new
	 * dialog.
	 */
	private ConfirmDialog focusDialog;
	private void showFocusDialog(final int uid) {
		focusDialog = createFocusDialog(uid);
		focusDialog.show();
	}

	/**
	 * Builds a new dialog each call and stores it in focusDialog too; the positive button's
	 * listener receives the uid so it can act on that user.
	 */
	private ConfirmDialog createFocusDialog(final int uid) {
		focusDialog = new ConfirmDialog(this);
		focusDialog.setMessageGravity(Gravity.CENTER);
		focusDialog.setTitle(R.string.cancel_focus);
		focusDialog.setMessage(R.string.is_cancel_focus);
		focusDialog.setNegativeButton(getString(R.string.no), new SearchUserCancelDialogListener(this));
		focusDialog.setPositiveButton(getString(R.string.yes), new SearchUserUnfocusDialogListener(this, uid));
		return focusDialog;
	}

	@Override
	public void onActionClick(int id, int position) {
		switch (id) {
		case R.id.item_address_book_rlayout:
			UserInfo user = users.get(position);
			Intent intent = new Intent(SearchUserActivity.this, UserSpaceActivity.class);
			intent.putExtra("extra_uid", user.uid);
			ActivityUtil.startActivity(this, intent);
			break;
		case R.id.item_address_book_focus_tv:
			UserInfo u = users.get(position);
			// A user already followed gets a confirmation dialog first; otherwise watch is called
			// at once.
			if (FansManager.getInstance().isFocused(u.uid)) {
				showFocusDialog(u.uid);
			} else {
				FansManager.getInstance().watch(u.uid, 3104);
			}
			break;
		case R.id.item_address_book_chat:
			UserInfo tmpUser = users.get(position);
			Intent tmpIntent = new Intent(this, PrivateChatActivity.class);
			// The chat screen receives both the uid and the nickname of the found user.
			tmpIntent.putExtra("extra_opposite_uid", tmpUser.uid);
			tmpIntent.putExtra("extra_opposite_nick", tmpUser.nick);
			ActivityUtil.startActivity(this, tmpIntent);
			break;
		}
	}
}
