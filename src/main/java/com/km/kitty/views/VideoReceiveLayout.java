/*
 * An incoming-call screen showing the caller's avatar and name with answer and reject buttons.
 * Answering first checks through DeviceChecker that the camera and then the microphone are usable.
 * If a check fails, one reusable ConfirmDialog explains which, and event 7002 is posted only when
 * both pass. Rejecting shows a toast and posts 7004, leaving the call handling to whatever listens
 * on the EventBus.
 */
package com.km.kitty.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.model.UserInfo;
import com.km.kitty.util.DeviceChecker;
import com.km.kitty.views.ToastUtil;
import com.km.kitty.views.RoundImageView;

public class VideoReceiveLayout extends RelativeLayout implements
		View.OnClickListener {
	RoundImageView avatar;
	private TextView nameView;
	private TextView hangupButton;
	private ImageView answerButton;
	private ConfirmDialog tipDialog;

	public VideoReceiveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		avatar = (RoundImageView)findViewById(R.id.item_video_receive_avatar);
		nameView = (TextView) findViewById(R.id.item_video_receive_name);
		hangupButton = (TextView)findViewById(R.id.item_video_receive_hangup);
		answerButton = (ImageView) findViewById(R.id.video_answer_iv);
		answerButton.setOnClickListener(this);
		hangupButton.setOnClickListener(this);
	}

	public void release(){
	}
	/**
	 * 绑定用户信息
	 */
	public void bindUser(UserInfo userInfo) {
		nameView.setText(userInfo.getNick());
		// The big head image is requested twice: once with an ImageLoadListener that is given this
		// layout, and once displayed directly into the avatar.
		ImageLoader.getInstance().loadImage(userInfo.getBigHeadImg(),
				HSingApplication.avatarOptions,
				new ImageLoadListener(this));
		ImageLoader.getInstance().displayImage(userInfo.getBigHeadImg(), avatar, HSingApplication.avatarOptions);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.video_answer_iv:
			// The camera is checked before the microphone, so when both fail only the camera
			// message is shown.
			if (!DeviceChecker.isCameraAvailable()) {
				showErrorDialog(R.string.open_camera_error);
				return;
			}
			if (!DeviceChecker.isMicAvailable()) {
				showErrorDialog(R.string.open_mic_error);
				return;
			}
			EventBus.getInstance().post(
					new EventBus.EventMessage(7002));
			break;
		case R.id.item_video_receive_hangup:
			ToastUtil.show(R.string.you_reject);
			EventBus.getInstance().post(
					new EventBus.EventMessage(7004));
			break;
		}
	}
	
	private void showErrorDialog(int msgId) {
		// The dialog is built on first use and then reused; only its message changes between
		// calls.
		if (tipDialog == null) {
			tipDialog = new ConfirmDialog(getContext());
			tipDialog.hideTitle();
			tipDialog.hideCancelButton();
			tipDialog.setMessageGravity(Gravity.CENTER);
			tipDialog.setConfirmButton(getContext().getString(R.string.i_know),
					new KnowClickListener(this));
		}
		tipDialog.setMessage(msgId);
		tipDialog.show();
	}

}
