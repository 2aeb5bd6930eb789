/*
 * An outgoing-call screen showing the callee's avatar and name, a follow button, and hang-up and
 * camera-switch buttons. It registers on the EventBus for type 3403 as soon as it is constructed
 * and stays registered until unregisterEvents is called. Tapping follow calls FansManager.watch
 * with that same 3403 code. A 3403 event runs refreshFocus, which hides the button once
 * FansManager reports the user as followed. Hang-up is posted as event 7001, the same code the
 * call overlay uses for closing.
 */
package com.km.kitty.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.call.CameraManager;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.model.UserInfo;
import com.km.kitty.util.FansManager;
import com.km.kitty.views.RoundImageView;

public class VideoInviteLayout extends RelativeLayout implements
		View.OnClickListener, EventBus.EventListener {
	private RoundImageView avatar;
	private TextView nameView;
	private TextView focusButton;
	private ImageView hangupButton;
	private ImageView switchButton;
	private UserInfo userInfo;

	public VideoInviteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registration starts with construction, so the owner must call unregisterEvents to stop
		// this view from receiving events.
		EventBus.getInstance().register(this, 3403);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		avatar = (RoundImageView)findViewById(R.id.item_video_invite_head_avatar);
		nameView = (TextView) findViewById(R.id.item_video_invite_head_name);
		focusButton = (TextView)findViewById(R.id.item_video_invite_head_focus);
		hangupButton = (ImageView)findViewById(R.id.video_hangup_iv);
		switchButton = (ImageView)findViewById(R.id.video_switch_iv);
		focusButton.setOnClickListener(this);
		hangupButton.setOnClickListener(this);
		switchButton.setOnClickListener(this);
	}

	public void unregisterEvents() {
		EventBus.getInstance().unregister(this);
	}

	public void bindUser(UserInfo userInfo) {
		this.userInfo = userInfo;
		nameView.setText(userInfo.getNick());
		ImageLoader.getInstance()
				.displayImage(userInfo.getBigHeadImg(), avatar,
						HSingApplication.avatarOptions);
		// Sets the follow button's initial visibility for this user.
		refreshFocus();
	}

	private void refreshFocus() {
		if (FansManager.getInstance().isFocused(userInfo.getUid())) {
			focusButton.setVisibility(View.GONE);
		} else {
			focusButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onEvent(EventBus.EventMessage msg) {
		switch(msg.type){
		case 3403:
			refreshFocus();
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.item_video_invite_head_focus:
			// The 3403 passed here matches the event type this view registered for.
			FansManager.getInstance().watch(userInfo.getUid(), 3403);
			break;
		case R.id.video_hangup_iv:
			EventBus.getInstance().post(new EventBus.EventMessage(7001));
			break;
		case R.id.video_switch_iv:
			CameraManager.getInstance().switchCamera();
			break;
		}
	}

}
