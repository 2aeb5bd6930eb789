package com.km.kitty.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.model.GiftBean;
import com.km.kitty.model.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Banner of a gift sent in a call: the sender's avatar and nick, what was sent, the gift's image
 * and "xN". It slides in from the left, stays 3 s and slides out; banners asked for meanwhile
 * wait their turn.
 */
public class ShowGift extends LinearLayout implements Runnable {
	private static final long SHOW_TIME = 3000;
	private static final long SLIDE_TIME = 300;

	private RoundImageView avatarView;
	private TextView nickView;
	private TextView textView;
	private ImageView giftView;
	private TextView countView;
	/** The banners waiting: {gift, count, sender, isSelf}. */
	private final ArrayList<Object[]> queue = new ArrayList<>();
	private boolean showing;
	private final Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			animate().translationX(-getResources().getDisplayMetrics().widthPixels).setDuration(SLIDE_TIME)
					.withEndAction(ShowGift.this);
		}
	};

	public ShowGift(Context context) {
		this(context, null);
	}

	public ShowGift(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.show_gift_layout, this);
		avatarView = (RoundImageView) findViewById(R.id.show_gift_avatar);
		nickView = (TextView) findViewById(R.id.show_gift_nick);
		textView = (TextView) findViewById(R.id.show_gift_text);
		giftView = (ImageView) findViewById(R.id.show_gift_image);
		countView = (TextView) findViewById(R.id.show_gift_count);
		setVisibility(INVISIBLE);
	}

	/**
	 * Shows the banner of count times gift, sent by sender: isSelf says it was me, sending to the
	 * other side, rather than the other side sending to me.
	 */
	public void showGift(GiftBean gift, int count, UserInfo sender, boolean isSelf) {
		queue.add(new Object[] { gift, count, sender, isSelf });
		if (!showing) {
			showNext();
		}
	}

	private void showNext() {
		if (queue.isEmpty()) {
			showing = false;
			setVisibility(INVISIBLE);
			return;
		}
		showing = true;
		Object[] next = queue.remove(0);
		GiftBean gift = (GiftBean) next[0];
		UserInfo sender = (UserInfo) next[2];
		ImageLoader.getInstance().displayImage(sender.getSmallHeadImg(), avatarView, HSingApplication.avatarOptions);
		nickView.setText(sender.getNick());
		textView.setText(getContext().getString((Boolean) next[3] ? R.string.send_to : R.string.send_you).trim() + " " + gift.getName());
		ImageLoader.getInstance().displayImage(gift.getUrl(), giftView, HSingApplication.giftOptions);
		countView.setText(getContext().getString(R.string.gift_count_d, (Integer) next[1]));
		setTranslationX(-getResources().getDisplayMetrics().widthPixels);
		setVisibility(VISIBLE);
		animate().translationX(0).setDuration(SLIDE_TIME);
		postDelayed(hideTask, SHOW_TIME);
	}

	/**
	 * The banner has slid out: the next one comes.
	 */
	@Override
	public void run() {
		showNext();
	}
}
