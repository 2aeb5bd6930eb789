/*
 * Lists gift messages with paging, opens a user page or a work page on tap, and asks before
 * deleting on long press. Opening the screen resets the stored unread count for the session id
 * from the intent. The manager's gift callback appends each page, and onLoadMore asks for the next
 * page. onDestroy unregisters from the manager and drops the list, so callbacks stop reaching the
 * closed screen.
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
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.ui.base.MessageListAdapter;
import com.km.kitty.model.MessageItem;
import com.km.kitty.model.SessionItem;
import com.km.kitty.ui.activity.WorkDetailActivity;
import com.km.kitty.views.NoDataView2;
import com.km.kitty.views.ConfirmDialog;

import java.util.ArrayList;

/**
 * Shows the gift message list from SessionManager under the gift title. It registers as a session
 * listener and pages by the id of the last loaded message.
 */
public class SessionGiftActivity extends BasicActivity
		implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ItemActionListener, LoadMoreListener ,SessionManager.SessionListener {
	private ListView listView;
	private NoDataView2 emptyView;
	private MessageListAdapter adapter;

	private ConfirmDialog dialog;

	ArrayList<MessageItem> messages ;
	SessionManager sessionManager;

	/**
	 * Session id from the intent extra. It is 0 when the extra is missing, and it is used only to
	 * reset the unread count.
	 */
	private int sessionId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.session_notice);	
		ActionBarUtils.setupTitleBar(getTitleBar(), this, R.string.gift, titleBarListener);
		sessionId = getIntent().getIntExtra("extra_session_id", 0);
		// Clears the unread count in storage as soon as the screen opens, before any message has
		// loaded.
		SessionDao.getInstance(getApplicationContext()).updateUnreadCount(sessionId, 0);
		initViews();
		setupList();
		
	}
	
	private void setupList() {
		messages = new ArrayList<>();
		// The adapter shares the messages list, so adding to it and calling notifyDataSetChanged
		// updates the rows. The activity itself receives action clicks.
		adapter = new MessageListAdapter(this, messages, this, 3);
		adapter.setLoadMoreListener(this);
		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
		sessionManager = SessionManager.getInstance(getApplicationContext());
		// The listener is registered before the first load so the gift callback reaches this
		// activity.
		sessionManager.addListener(this);
		// Id 0 requests the first page; onLoadMore passes the last loaded id for later pages.
		sessionManager.loadGiftMessages(0);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		emptyView = (NoDataView2) findViewById(R.id.empty);
		emptyView.setNoDataText(R.string.no_gift);
	}
	


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the shared manager from calling back into this finished activity.
		if ( sessionManager != null) {
			sessionManager.removeListener(this);
			sessionManager = null;
		}
		if ( messages != null ) {
			messages.clear();
			messages = null;
		}


	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A tap on a row opens the sender's user page, using the position given by the ListView.
		openUserPage(messages.get(position).mUid);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The dialog is built only once. The positive button is replaced on every long press so it
		// deletes the row that was just pressed.
		if ( dialog==null ) {
			dialog = new ConfirmDialog(this);
			dialog.setContentGravity(Gravity.CENTER);
			dialog.setTitle(R.string.tip_hsing);
			dialog.setMessage(R.string.delete_sure);
			dialog.setNegativeButton(getString(R.string.no), new GiftCancelListener(this));
		}
		dialog.setPositiveButton(getString(R.string.yes), new GiftDeleteListener(this, position));
		dialog.show();

		return true;
	}


	@Override
	public void onActionClick(int actionId, int position) {
		switch(actionId) {
		case R.id.msg_list_item_action_layout:
			Intent intent = new Intent(SessionGiftActivity.this, WorkDetailActivity.class);
			// The action area of a row opens the related work by its video id.
			intent.putExtra("video_id", messages.get(position).mVideoId);
			startActivity(intent);
			break;
		}
		
	}

	/**
	 * Of the manager's callbacks, this screen handles only onGiftMessagesLoaded and
	 * onMessageUpdated. The rest are left empty.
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
	public void onMessagesLoaded(ArrayList<MessageItem> messages) {
		
	}

	@Override
	public void onGiftMessagesLoaded(ArrayList<MessageItem> messages) {
		// Each non-empty page is appended, so pages add up in load order.
		if ( !messages.isEmpty() ) {
			emptyView.setVisibility(View.INVISIBLE);
			this.messages.addAll(messages);
		}
		
		if(this.messages.isEmpty()){
			emptyView.showNoData();
		}
		/*
		 * 如果服务器返回的消息数目少于预设消息数，则认为已经加载完毕的标记
		 */
		int messageSize = messages.size();
		// A page of exactly 20 sets hasMore to true and an empty page sets it to false. A page of
		// 1 to 19 leaves the earlier value as it is. For example, pages of 20 then 7 keep hasMore
		// true.
		if(messageSize > 0 || messageSize >= 20){
			if(messageSize == 20){

				adapter.setHasMore(true);
			}
		}else{

			adapter.setHasMore(false);
		}
		// The footer is hidden while fewer than 20 messages are loaded in total, for example after
		// one page of 12.
		boolean hideFooter = (this.messages.size() < 20 && this.messages .size() >= 0 ) ? true : false;
		adapter.setHideFooter(hideFooter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onNoticeMessagesLoaded(ArrayList<MessageItem> messages) {
		
	}

	@Override
	public void onMessageDeleted(MessageItem message) {
		
	}

	@Override
	public void onMessageRemoved(MessageItem message) {
		
	}

	@Override
	public void onMessageUpdated(MessageItem message) {
		// Removal uses MessageItem's equals, so it drops only an item that matches the one
		// reported.
		this.messages.remove(message);
		adapter.notifyDataSetChanged();
		if ( this.messages.size() == 0 ) {
			emptyView.showNoData();
		}
		
	}

	@Override
	public void onAllSessionsLoaded(ArrayList<SessionItem> sessions) {
		
	}

	@Override
	public void onSessionAdded(SessionItem session) {
		
	}

	@Override
	public void onFansMessagesLoaded(ArrayList<MessageItem> messages) {
		
	}

	@Override
	public void onMessageMoved(MessageItem message) {
		
	}
	@Override
	public void onLoadMore() {
		// The id of the last loaded message is the cursor for the next page. An empty list sends
		// 0, which is the same as the first-page request.
		int messageId = 0;
		if ( messages != null ) {
			int size = messages.size();
			if ( size !=0 ) {
				messageId = messages.get(size-1).mId;
			}
		}
		sessionManager.loadGiftMessages(messageId);
	}

}
