/*
 * Shows the blacklisted users in a RecyclerView backed by BlackListAdapter, with a divider
 * decoration and an empty-state view. Rows are removed only through EventBus event 3302, whose
 * arg1 holds the adapter position to drop. The subscription is made in onCreate and dropped in
 * onDestroy. After each removal, FansManager's blacklisted-uid set decides whether the empty view
 * appears.
 */
package com.km.kitty.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.km.kitty.R;
import com.km.kitty.adapter.BlackListAdapter;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.dispatch.EventBus.EventListener;
import com.km.kitty.dispatch.EventBus.EventMessage;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.FansManager;
import com.km.kitty.views.NoDataView2;

/**
 * 黑名单
 */
public class BlackListActivity extends BasicActivity implements EventListener {

	private RecyclerView recyclerView;
	private BlackListAdapter adapter;
	private NoDataView2 noDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_black_list);

		ActionBarUtils.setup(getSupportActionBar(), this, R.string.black_list, actionBarOption);

		// Subscribes only to event 3302; onEvent ignores every other id.
		EventBus.getInstance().register(this, 3302);

		adapter = new BlackListAdapter(this);
		adapter.setHasFooter(false);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new BlackListDividerDecoration(this));

		noDataView = (NoDataView2) findViewById(R.id.nodata);
		// At start the empty view is shown only when FansManager already holds no blacklisted
		// uids; otherwise it keeps its state from the layout.
		if (FansManager.getInstance().getBlackUids().isEmpty()) {
			noDataView.show();
		}

	}

	@Override
	public void onEvent(EventMessage msg) {
		if (msg == null) {
			return;
		}
		switch (msg.eventId) {
		case 3302:
			// Unboxing cast: arg1 that is null or not an Integer throws here.
			int position = (Integer) msg.arg1;
			adapter.removeItem(position);
			// Emptiness is read from FansManager, not from the adapter, so the empty view appears
			// only once the manager's set is also empty.
			if (FansManager.getInstance().getBlackUids().isEmpty()) {
				noDataView.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(this);
	}

}
