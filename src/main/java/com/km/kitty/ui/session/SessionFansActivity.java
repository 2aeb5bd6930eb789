/*
 * Lists follower notices from the shared SessionManager in a RecyclerView through FansAdapter. It
 * loads the first page with cursor 0 and each further page, asked for through onLoadMore, with the
 * id of the last row. A tap opens the follower's space, and a long press confirms deletion through
 * FansDeleteListener. The follow button follows at once through FansManager.watch with event 3403,
 * or confirms an unfollow through FansUnfollowListener for a user already followed. The events
 * 3403 and 3302 then redraw the rows so the buttons match FansManager.
 */
package com.km.kitty.ui.session;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.km.kitty.R;
import com.km.kitty.activity.BasicActivity;
import com.km.kitty.db.SessionDao;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.listener.ItemActionListener;
import com.km.kitty.listener.LoadMoreListener;
import com.km.kitty.model.MessageItem;
import com.km.kitty.model.SessionItem;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.FansManager;
import com.km.kitty.views.ConfirmDialog;
import com.km.kitty.views.NoDataView2;

import java.util.ArrayList;

/**
 * The "new followers" notices (session type 98): who followed me, with a follow-back button and
 * a chat button per row. Pages of 20 by the id of the last row; a long press deletes a notice.
 */
public class SessionFansActivity extends BasicActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ItemActionListener, LoadMoreListener, SessionManager.SessionListener,
		EventBus.EventListener {
	private NoDataView2 emptyView;
	private FansAdapter adapter;
	private ConfirmDialog deleteDialog;
	private ConfirmDialog focusDialog;

	ArrayList<MessageItem> messages = new ArrayList<MessageItem>();
	SessionManager sessionManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.session_fans);
		ActionBarUtils.setupTitleBar(getTitleBar(), this, R.string.new_fans, titleBarListener);
		// The session id comes from the intent extra, 0 when absent, and its unread count is reset
		// as the screen opens.
		SessionDao.getInstance(getApplicationContext()).updateUnreadCount(getIntent().getIntExtra("extra_session_id", 0), 0);
		emptyView = (NoDataView2) findViewById(R.id.empty);
		emptyView.setNoDataText(R.string.no_fans);
		RecyclerView list = (RecyclerView) findViewById(R.id.listview);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.addItemDecoration(new FansDividerDecoration(this));
		adapter = new FansAdapter(this, messages, this);
		adapter.setOnItemClickListener(this);
		adapter.setOnItemLongClickListener(this);
		adapter.setLoadMoreListener(this);
		list.setAdapter(adapter);
		// 3403: a follow back answered, 3302: an unfollow from FansUnfollowListener answered
		EventBus.getInstance().register(this, 3403, 3302);
		sessionManager = SessionManager.getInstance(getApplicationContext());
		sessionManager.addListener(this);
		sessionManager.loadFansMessages(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both registrations made in onCreate are undone here, so neither the EventBus nor the
		// SessionManager calls back into a destroyed screen.
		EventBus.getInstance().unregister(this);
		sessionManager.removeListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openUserPage(messages.get(position).mUid);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Built once and reused; each long press swaps in a yes-listener for the row just pressed.
		if (deleteDialog == null) {
			deleteDialog = new ConfirmDialog(this);
			deleteDialog.setContentGravity(Gravity.CENTER);
			deleteDialog.setTitle(R.string.tip_hsing);
			deleteDialog.setMessage(R.string.delete_sure);
			deleteDialog.setNegativeButton(getString(R.string.no), new FansCancelListener(this));
		}
		deleteDialog.setPositiveButton(getString(R.string.yes), new FansDeleteListener(this, position));
		deleteDialog.show();
		return true;
	}

	/**
	 * The row's follow button: a followed user is unfollowed after a confirmation, any other is
	 * followed at once.
	 */
	@Override
	public void onActionClick(int viewId, int position) {
		if (viewId != R.id.item_new_fans_focus) {
			return;
		}
		MessageItem item = messages.get(position);
		if (FansManager.getInstance().isFocused(item.mUid)) {
			// A new dialog is built for each unfollow, and it holds this row's item for
			// FansUnfollowListener.
			focusDialog = new ConfirmDialog(this);
			focusDialog.setContentGravity(Gravity.CENTER);
			focusDialog.setTitle(R.string.cancel_focus);
			focusDialog.setMessage(R.string.is_cancel_focus);
			focusDialog.setNegativeButton(getString(R.string.no), new FansDismissListener(this));
			focusDialog.setPositiveButton(getString(R.string.yes), new FansUnfollowListener(this, item));
			focusDialog.show();
		} else {
			// The button doesn't change here; it changes when event 3403 comes back and onEvent
			// redraws the list.
			FansManager.getInstance().watch(item.mUid, 3403);
		}
	}

	@Override
	public void onEvent(EventBus.EventMessage event) {
		// the follow buttons are drawn from FansManager's lists
		adapter.refresh();
	}

	@Override
	public void onLoadMore() {
		// The last row's id is the cursor: rows ending at id 884 ask loadFansMessages(884), and
		// with no rows the first page is loaded again with 0.
		sessionManager.loadFansMessages(messages.isEmpty() ? 0 : messages.get(messages.size() - 1).mId);
	}

	@Override
	public void onFansMessagesLoaded(ArrayList<MessageItem> page) {
		messages.addAll(page);
		// Exactly 20 rows mean another page may exist, so a page of 20 followed by one of 5 stops
		// asking at 25 rows.
		adapter.setHasMore(page.size() == 20);
		adapter.refresh();
		showEmpty();
	}

	@Override
	public void onMessageMoved(MessageItem message) {
		// Removals of follower notices reach this screen as onMessageMoved, while onMessageDeleted
		// is left empty here.
		messages.remove(message);
		adapter.refresh();
		showEmpty();
	}

	/**
	 * The empty view shows only when no row remains, whether after a page load or after a removal.
	 */
	private void showEmpty() {
		if (messages.isEmpty()) {
			emptyView.showNoData();
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only follower pages and moved messages matter here; the other SessionListener callbacks do
	 * nothing.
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
	public void onMessagesLoaded(ArrayList<MessageItem> page) {
	}

	@Override
	public void onGiftMessagesLoaded(ArrayList<MessageItem> page) {
	}

	@Override
	public void onNoticeMessagesLoaded(ArrayList<MessageItem> page) {
	}

	@Override
	public void onMessageDeleted(MessageItem message) {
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
}
