/*
 * Searches for one user by the trimmed text of the search field whenever an editor action fires,
 * posting it as "qry" to search/query. The reply is parsed into a section row and a user row in
 * friends, which the ContactsAdapter shows. Every response, even a failed one, clears the earlier
 * result and sets searched, so the no-data view appears only after a search has answered. The
 * follow button opens a confirmation whose yes-listener gets the uid, and successful 3404 events
 * from EventBus mark the row with the event's uid as followed.
 */
package com.km.kitty.ui.activity.video;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.activity.BasicActivity;
import com.km.kitty.adapter.ContactsAdapter;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.model.ContactsUser;
import com.km.kitty.model.UserInfo;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.FansManager;
import com.km.kitty.util.HttpClient;
import com.km.kitty.util.Logger;
import com.km.kitty.views.ConfirmDialog;
import com.km.kitty.views.NoDataView2;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Finds friends by user id or nickname (search.query): the one found is listed under a section
 * title with a follow button, which asks first; a tap on the row opens the user's space.
 */
public class SearchGoodFriendActivity extends BasicActivity implements TextView.OnEditorActionListener,
		HttpClient.HttpCallback, ContactsAdapter.OnItemClickListener, ContactsAdapter.OnFocusClickListener,
		EventBus.EventListener {
	private static final String TAG = "SearchGoodFriendActivity";

	/** The list below the search field; it fills the screen under it. */
	View contentLayout;
	/**
	 * The adapter is built over this list, so it is filled in place and each change is followed by
	 * notifyDataSetChanged.
	 */
	private final ArrayList<ContactsUser> friends = new ArrayList<ContactsUser>();
	private ContactsAdapter adapter;
	private EditText searchEdit;
	private NoDataView2 noDataView;
	/**
	 * Stays false until the first response arrives, so an empty list before any search shows no
	 * "nothing found" view.
	 */
	private boolean searched;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_good_friend);
		ActionBarUtils.setup(getActionBarCompat(), this, R.string.feeds_good_friend, actionBarOption);
		searchEdit = (EditText) findViewById(R.id.search_good_friend_edit);
		searchEdit.setOnEditorActionListener(this);
		contentLayout = findViewById(R.id.search_good_friend_content);
		// The listener gets this activity and the content view, and it runs on each layout pass,
		// including those that updateContent brings on with requestLayout.
		contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new SearchGoodFriendLayoutListener(this, contentLayout));
		noDataView = (NoDataView2) findViewById(R.id.nodata);
		adapter = new ContactsAdapter(friends);
		adapter.setItemClickListener(this);
		adapter.setFocusClickListener(this);
		RecyclerView list = (RecyclerView) findViewById(R.id.search_good_friend_list);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(adapter);
		// Registered here and unregistered in onDestroy, so a closed screen receives no follow
		// events.
		EventBus.getInstance().register(this, 3404);
	}

	@Override
	protected void onDestroy() {
		EventBus.getInstance().unregister(this);
		super.onDestroy();
	}

	/**
	 * Shows what the last search found, or says that it found nobody.
	 */
	void updateContent() {
		contentLayout.requestLayout();
		adapter.notifyDataSetChanged();
		if (searched && friends.isEmpty()) {
			noDataView.showNoData();
		} else {
			noDataView.hide();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Spaces around the query are dropped: "  abc " is sent as "abc", and a field holding only
		// spaces sends nothing.
		String query = searchEdit.getText().toString().trim();
		if (!query.isEmpty()) {
			RequestParams params = new RequestParams();
			params.put("qry", query);
			// The reply comes back to onResponse with request code 0, and the old result stays on
			// screen until then.
			HttpClient.request(AppConfig.apiBaseUrl, "search", "query", HttpClient.HttpMethod.POST, params, this, 0, null);
		}
		// Returning true for every action, even with an empty query, marks the action as handled,
		// so the editor does nothing further with it.
		return true;
	}

	/**
	 * The answer is the user found, not in an envelope; any other status found nobody.
	 */
	@Override
	public void onResponse(int status, String body, int requestCode, Object data) {
		// Cleared first, so a failed status or a bad body leaves the list empty and the no-data
		// view shows.
		friends.clear();
		if (status == 200) {
			try {
				ContactsUser section = new ContactsUser();
				// Type 1 marks the section title row and type 2 the user row; they are added in
				// this order, so the user sits at position 1.
				section.type = 1;
				section.section = getString(R.string.feeds_found);
				ContactsUser friend = new ContactsUser();
				friend.type = 2;
				friend.userInfo = UserInfo.parseFromJson(new JSONObject(body));
				// The follow state is read once here, and later follows reach the row only through
				// onEvent.
				friend.isFocus = FansManager.getInstance().isFocused(friend.userInfo.uid);
				friends.add(section);
				friends.add(friend);
			} catch (JSONException e) {
				Logger.i(TAG, "search: " + e);
			}
		}
		searched = true;
		updateContent();
	}

	@Override
	public void onItemClick(View view, int position) {
		openUserPage(friends.get(position).userInfo.uid);
	}

	@Override
	public void onFocusClick(View view, int position) {
		ContactsUser friend = friends.get(position);
		// A user already followed gets no dialog, so the tap does nothing.
		if (!friend.isFocus) {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.hideTitle();
			dialog.setMessage(R.string.feeds_follow_ask);
			dialog.setNegativeButton(getString(R.string.no), new SearchGoodFriendCancelListener(this));
			dialog.setPositiveButton(getString(R.string.yes), new SearchGoodFriendConfirmListener(this, friend.userInfo.uid));
			dialog.show();
		}
	}

	/**
	 * A follow made here (3404): the friend's button turns to "followed".
	 */
	@Override
	public void onEvent(EventBus.EventMessage event) {
		for (ContactsUser friend : friends) {
			// The null check skips the section row, which holds no userInfo.
			if (event.success && friend.userInfo != null && friend.userInfo.uid == event.uid) {
				friend.isFocus = true;
			}
		}
		adapter.notifyDataSetChanged();
	}
}
