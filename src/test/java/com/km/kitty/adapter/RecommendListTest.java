/*
 * Checks RecommendAdapter, and through it the shared list base, by attaching it to a real
 * RecyclerView inside a plain activity and laying it out at a fixed size so that rows and the
 * footer are bound. The loads counter records each onLoadMore call, which shows when the footer
 * asks for the next page. setUp fills users with two entries, ann and bob, and the adapter works
 * on that same list.
 */
package com.km.kitty.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.listener.LoadMoreListener;
import com.km.kitty.model.UserInfo;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The list base (BaseRecyclerAdapter) through the recommended users' list: rows, footer, load-more.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendListTest {
	private Activity activity;
	private final ArrayList<UserInfo> users = new ArrayList<>();
	private int loads;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (String nick : new String[] { "ann", "bob" }) {
			UserInfo u = new UserInfo();
			u.nick = nick;
			users.add(u);
		}
	}

	private RecyclerView show(RecyclerView.Adapter<?> adapter) {
		RecyclerView list = new RecyclerView(activity);
		list.setLayoutManager(new LinearLayoutManager(activity));
		list.setAdapter(adapter);
		activity.setContentView(list);
		// Measuring and laying out is what makes the RecyclerView create and bind its children;
		// without it the child count stays 0.
		lay(list);
		return list;
	}

	private static void lay(RecyclerView list) {
		// A height of exactly 4000 pixels leaves room for both rows and the footer, so all three
		// are bound at once.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
	}

	@Test
	public void showsItsRowsAndAFooterThatLoadsTheNextPage() {
		RecommendAdapter adapter = new RecommendAdapter(activity, users, 1);
		adapter.setHasMore(true);
		adapter.setLoadMoreListener(new LoadMoreListener() {
			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		RecyclerView list = show(adapter);
		// Two rows plus the footer.
		assertEquals(3, list.getChildCount());
		assertEquals("bob", ((TextView) list.getChildAt(1).findViewById(R.id.item_recommend_content_name)).getText().toString());
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.list_footer_loading).getVisibility());
		// Binding the footer while more is expected called onLoadMore once.
		assertEquals(1, loads);

		// the page came: no more, and the footer says so without asking again
		adapter.setHasMore(false);
		adapter.notifyDataSetChanged();
		// Laying out again rebinds the footer under the new state.
		lay(list);
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.list_footer_no_more).getVisibility());
		assertEquals(1, loads);
	}

	@Test
	public void anEmptyListHasNoFooter() {
		RecommendAdapter adapter = new RecommendAdapter(activity, new ArrayList<UserInfo>(), 1);
		adapter.setHasMore(true);
		// With no rows, hasMore adds no footer either.
		assertEquals(0, adapter.getItemCount());
	}

	@Test
	public void removeItemsOfTypeDropsOnlyThatType() {
		RecommendAdapter adapter = new RecommendAdapter(activity, users, 1);
		adapter.removeItemsOfType(-100);
		// No row has type -100, so nothing is removed; the removal works on the list passed to the
		// constructor, as users.size shows.
		assertEquals(2, users.size());
		// every recommended row is of type -101
		adapter.removeItemsOfType(-101);
		assertEquals(0, users.size());
	}
}
