package com.km.kitty.views.video.gift;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.listener.ItemActionListener;
import com.km.kitty.model.FriendsSongMenuGiftItem;
import com.km.kitty.util.GiftManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The gift picker, a panel along the bottom of the chat and call screens: a grid of the gifts
 * GiftManager lists, a row of amounts (GiftManager.quickAmounts), the wallet balance and a send
 * button. Each pick of a gift or an amount posts event 110116 with the amount (key and value)
 * and the gift (extra, null while none is picked); the send button reports
 * R.id.bottom_layout_send_gift_tv and the picked gift's index to the ItemActionListener.
 */
public class GiftPanel extends PopupWindow implements GiftManager.GiftListener, View.OnClickListener,
		AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
	private Activity activity;
	private ItemActionListener listener;
	private ArrayList<FriendsSongMenuGiftItem> gifts = new ArrayList<>();
	private GiftAdapter adapter = new GiftAdapter();
	private LinearLayout amountLayout;
	private TextView balanceView;
	/** Index of the picked gift, -1 while none is. */
	private int selectedIndex = -1;
	private int amount = GiftManager.quickAmounts[0];

	public GiftPanel(Activity activity, ItemActionListener listener) {
		super(LayoutInflater.from(activity).inflate(R.layout.gift_panel, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		this.listener = listener;
		View content = getContentView();
		// A background lets a touch outside the panel close it.
		setBackgroundDrawable(new ColorDrawable(0));
		setOnDismissListener(this);
		GridView grid = (GridView) content.findViewById(R.id.gift_panel_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		balanceView = (TextView) content.findViewById(R.id.gift_panel_balance);
		content.findViewById(R.id.bottom_layout_send_gift_tv).setOnClickListener(this);
		amountLayout = (LinearLayout) content.findViewById(R.id.gift_panel_amounts);
		for (int value : GiftManager.quickAmounts) {
			TextView amountView = (TextView) LayoutInflater.from(activity).inflate(R.layout.gift_panel_amount, amountLayout, false);
			amountView.setText(String.valueOf(value));
			amountView.setTag(value);
			amountView.setOnClickListener(this);
			amountLayout.addView(amountView);
		}
		showAmount();
	}

	/**
	 * Opens the panel and (re)loads the gift list.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		GiftManager.getInstance().addListener(this);
		GiftManager.getInstance().loadGiftList();
	}

	@Override
	public void onDismiss() {
		GiftManager.getInstance().removeListener(this);
		setSingleMode(false);
	}

	/**
	 * Single mode, after one of a combo gift was sent: the panel stays open with the amount held
	 * at what it is, so each tap of send sends the same again. It ends when the panel closes.
	 */
	public void setSingleMode(boolean single) {
		amountLayout.setVisibility(single ? View.GONE : View.VISIBLE);
	}

	public void setBalance(int balance) {
		balanceView.setText(balance + activity.getString(R.string.wallet_balance));
	}

	@Override
	public void onGiftList(boolean success, ArrayList<FriendsSongMenuGiftItem> list, ArrayList<FriendsSongMenuGiftItem> moreGifts) {
		if (success) {
			gifts.clear();
			gifts.addAll(list);
			if (selectedIndex >= gifts.size()) {
				selectedIndex = -1;
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSendGift(int errorCode, JSONObject jsonData, String message, String token) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedIndex = position;
		adapter.notifyDataSetChanged();
		postSelection();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bottom_layout_send_gift_tv) {
			if (listener != null) {
				listener.onActionClick(R.id.bottom_layout_send_gift_tv, selectedIndex);
			}
		} else {
			amount = (Integer) v.getTag();
			showAmount();
			postSelection();
		}
	}

	/**
	 * Marks the picked amount.
	 */
	private void showAmount() {
		for (int i = 0; i < amountLayout.getChildCount(); i++) {
			View v = amountLayout.getChildAt(i);
			v.setSelected(((Integer) v.getTag()) == amount);
		}
	}

	private void postSelection() {
		EventBus.EventMessage msg = new EventBus.EventMessage(110116);
		msg.key = amount;
		msg.extra = selectedIndex < 0 ? null : gifts.get(selectedIndex);
		EventBus.getInstance().post(msg);
	}

	private class GiftAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return gifts.size();
		}

		@Override
		public Object getItem(int position) {
			return gifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_panel_item, parent, false);
			}
			FriendsSongMenuGiftItem gift = gifts.get(position);
			ImageLoader.getInstance().displayImage(gift.mImage, (ImageView) convertView.findViewById(R.id.gift_panel_item_image), HSingApplication.giftOptions);
			((TextView) convertView.findViewById(R.id.gift_panel_item_name)).setText(gift.mName);
			((TextView) convertView.findViewById(R.id.gift_panel_item_price)).setText(String.valueOf(gift.mPrice));
			convertView.setSelected(position == selectedIndex);
			return convertView;
		}
	}
}
