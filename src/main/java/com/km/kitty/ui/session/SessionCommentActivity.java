/*
 * Lists comment notices from the shared SessionManager in a ListView through MessageListAdapter,
 * whose footer asks for the next page through onLoadMore. Opening the screen clears the session's
 * unread count and loads the first page with cursor 0. Each later page is asked for with the id of
 * the last row, and onMessagesLoaded appends it. A tap opens the commenter's space, the action
 * area opens the video in WorkDetailActivity, and a long press confirms and hands the position to
 * CommentDeleteListener. Deletions reported to onMessageDeleted drop the row.
 */
package com.km.kitty.ui.session;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.km.kitty.R;
import com.km.kitty.activity.BasicActivity;
import com.km.kitty.db.SessionDao;
import com.km.kitty.listener.ItemActionListener;
import com.km.kitty.listener.LoadMoreListener;
import com.km.kitty.model.MessageItem;
import com.km.kitty.model.SessionItem;
import com.km.kitty.ui.activity.WorkDetailActivity;
import com.km.kitty.ui.base.MessageListAdapter;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.views.ConfirmDialog;
import com.km.kitty.views.NoDataView2;

import java.util.ArrayList;

/**
 * The comment notices on my videos (SessionManager.loadMessages): open the commenter's space or
 * the video, delete a notice by a long press. Pages of 20 by the id of the last row.
 */
public class SessionCommentActivity extends BasicActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ItemActionListener, LoadMoreListener, SessionManager.SessionListener {
	private NoDataView2 emptyView;
	private MessageListAdapter adapter;
	private ConfirmDialog dialog;

	ArrayList<MessageItem> messages = new ArrayList<MessageItem>();
	SessionManager sessionManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.session_notice);
		ActionBarUtils.setupTitleBar(getTitleBar(), this, R.string.comment, titleBarListener);
		// The session id comes from the intent extra, 0 when absent, and its unread count is set
		// to 0 as the screen opens.
		SessionDao.getInstance(getApplicationContext()).updateUnreadCount(getIntent().getIntExtra("extra_session_id", 0), 0);
		emptyView = (NoDataView2) findViewById(R.id.empty);
		emptyView.setNoDataText(R.string.no_comment);
		ListView listView = (ListView) findViewById(R.id.listview);
		adapter = new MessageListAdapter(this, messages, this, 2);
		adapter.setLoadMoreListener(this);
		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		sessionManager = SessionManager.getInstance(getApplicationContext());
		// The manager comes from getInstance with the application context, and this listener stays
		// registered until onDestroy removes it.
		sessionManager.addListener(this);
		sessionManager.loadMessages(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sessionManager.removeListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openUserPage(messages.get(position).mUid);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog is built once and reused, but its yes-listener is replaced on each long press
		// so that it deletes the row just pressed.
		if (dialog == null) {
			dialog = new ConfirmDialog(this);
			dialog.setContentGravity(Gravity.CENTER);
			dialog.setTitle(R.string.tip_hsing);
			dialog.setMessage(R.string.delete_sure);
			dialog.setNegativeButton(getString(R.string.no), new CommentCancelListener(this));
		}
		dialog.setPositiveButton(getString(R.string.yes), new CommentDeleteListener(this, position));
		dialog.show();
		return true;
	}

	@Override
	public void onActionClick(int viewId, int position) {
		if (viewId == R.id.msg_list_item_action_layout) {
			Intent intent = new Intent(this, WorkDetailActivity.class);
			intent.putExtra("video_id", messages.get(position).mVideoId);
			startActivity(intent);
		}
	}

	@Override
	public void onLoadMore() {
		// The last row's id is the cursor for the next page: a list ending in id 530 asks
		// loadMessages(530), and an empty list starts again from 0.
		sessionManager.loadMessages(messages.isEmpty() ? 0 : messages.get(messages.size() - 1).mId);
	}

	@Override
	public void onMessagesLoaded(ArrayList<MessageItem> page) {
		messages.addAll(page);
		// A page of exactly 20 means more may follow, so pages of 20 and then 7 keep the footer
		// loading at first and then show "no more". setHasMore also clears the adapter's loading
		// flag, so the next footer draw can ask again.
		adapter.setHasMore(page.size() == 20);
		// A list under 20 rows in all, such as a first page of 12, shows no footer at all.
		adapter.setHideFooter(messages.size() < 20);
		adapter.notifyDataSetChanged();
		showEmpty();
	}

	@Override
	public void onMessageDeleted(MessageItem message) {
		messages.remove(message);
		adapter.notifyDataSetChanged();
		showEmpty();
	}

	private void showEmpty() {
		if (messages.isEmpty()) {
			emptyView.showNoData();
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * This screen acts only on comment pages and deletions; the other SessionListener callbacks
	 * are left empty.
	 */
	@Override
	public void onSessionsLoaded(ArrayList<SessionItem> sessions) {
	}

	@Override
	public void onSessionsMarkedRead() {
	}

	@Override
	public void onSessionDeleted(SessionItem session) {
	}

	@Override
	public void onSessionAdded(SessionItem session) {
	}

	@Override
	public void onFansMessagesLoaded(ArrayList<MessageItem> page) {
	}

	@Override
	public void onNoticeMessagesLoaded(ArrayList<MessageItem> page) {
	}

	@Override
	public void onMessageUpdated(MessageItem message) {
	}

	@Override
	public void onMessageRemoved(MessageItem message) {
	}

	@Override
	public void onAllSessionsLoaded(ArrayList<SessionItem> sessions) {
	}

	@Override
	public void onMessageMoved(MessageItem message) {
	}

	@Override
	public void onGiftMessagesLoaded(ArrayList<MessageItem> page) {
	}
}
