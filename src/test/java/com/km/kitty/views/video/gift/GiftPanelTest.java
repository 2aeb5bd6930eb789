/*
 * Builds a GiftPanel from a gift list cached in ChatSettings and checks what it hands on. Picking
 * an amount or a gift sends an EventBus message for event 110116. The send button calls the
 * ItemActionListener with its view id and the picked position. The test class serves as both
 * listeners and records each call in events and actions. A second test shows that the cached list
 * is removed once an activity is paused and stopped.
 */
package com.km.kitty.views.video.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.km.kitty.R;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.listener.ItemActionListener;
import com.km.kitty.model.FriendsSongMenuGiftItem;
import com.km.kitty.util.ChatSettings;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The gift panel hands the picked gift and amount on: event 110116 and the send button.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelTest implements EventBus.EventListener, ItemActionListener {
	private final ArrayList<EventBus.EventMessage> events = new ArrayList<>();
	private final ArrayList<int[]> actions = new ArrayList<>();

	@Override
	public void onEvent(EventBus.EventMessage message) {
		events.add(message);
	}

	@Override
	public void onActionClick(int viewId, int position) {
		actions.add(new int[] { viewId, position });
	}

	@Test
	public void picksAGiftAndAnAmountAndHandsThemOn() {
		// The panel's grid is filled from this cached entry, so it shows these two gifts, as the
		// count of 2 below confirms.
		ChatSettings.getInstance().putString("cache_gift_list", "{\"response_status\":{\"code\":0,\"error\":\"\"},"
				+ "\"response_data\":[{\"id\":2001,\"name\":\"rose\",\"price\":1},{\"id\":2002,\"name\":\"ring\",\"price\":9}]}");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EventBus.getInstance().register(this, 110116);
		GiftPanel panel = new GiftPanel(activity, this);
		panel.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		ShadowLooper.idleMainLooper();
		View content = panel.getContentView();
		GridView grid = (GridView) content.findViewById(R.id.gift_panel_grid);
		assertEquals(2, grid.getAdapter().getCount());

		// an amount before any gift: the amount, and no gift
		LinearLayout amounts = (LinearLayout) content.findViewById(R.id.gift_panel_amounts);
		// The third amount button carries the value 5. With no gift picked yet, the message's
		// extra is null.
		amounts.getChildAt(2).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(5, events.get(0).value);
		assertNull(events.get(0).extra);

		// The view passed is null. Position 1 picks the second gift, id 2002.
		grid.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		EventBus.EventMessage picked = events.get(1);
		// Once a gift is picked, the message holds the amount 5 in both key and value, and the
		// picked item as its extra.
		assertEquals(5, picked.key);
		assertEquals(5, picked.value);
		assertEquals(2002, ((FriendsSongMenuGiftItem) picked.extra).mId);
		// The extra is the adapter's own item object, not an equal copy.
		assertSame(picked.extra, grid.getAdapter().getItem(1));

		content.findViewById(R.id.bottom_layout_send_gift_tv).performClick();
		assertEquals(1, actions.size());
		assertEquals(R.id.bottom_layout_send_gift_tv, actions.get(0)[0]);
		// The picked position 1 from the grid is what send hands on.
		assertEquals(1, actions.get(0)[1]);
		// EventBus is reached through getInstance, so the registration is removed to keep this
		// instance from getting later tests' events.
		EventBus.getInstance().unregister(this);
	}

	@Test
	public void theCachedGiftListIsDroppedWhenTheAppGoesToTheBackground() {
		ChatSettings.getInstance().putString("cache_gift_list", "{}");
		// No panel is built here: pausing and stopping an activity is enough to remove the cached
		// entry.
		Robolectric.buildActivity(Activity.class).setup().pause().stop();
		assertNull(ChatSettings.getInstance().getString("cache_gift_list", null));
	}
}
