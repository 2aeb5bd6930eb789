/*
 * Shows the sender's avatar as a 36 dp round image, then white caption text, in a vertically
 * centred row. It starts GONE; show fills and reveals it, and hide hides it again.
 */
package com.km.kitty.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.model.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Caption of a gift animation (GiftAniView): the sender's avatar and the text. Hidden between
 * animations.
 */
public class GiftAniTitle extends LinearLayout {
	private RoundImageView avatarView;
	private TextView textView;

	public GiftAniTitle(Context context) {
		this(context, null);
	}

	public GiftAniTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		// 36 dp in pixels; a quarter of it, 9 dp, pads the text away from the avatar.
		int size = (int) (36 * getResources().getDisplayMetrics().density);
		avatarView = new RoundImageView(context);
		textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setPadding(size / 4, 0, 0, 0);
		addView(avatarView, size, size);
		addView(textView);
		setVisibility(GONE);
	}

	public void show(UserInfo user, String text) {
		// The avatar loads asynchronously through the shared image loader with the application's
		// avatar options; user must not be null here.
		ImageLoader.getInstance().displayImage(user.getSmallHeadImg(), avatarView, HSingApplication.avatarOptions);
		textView.setText(text);
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
