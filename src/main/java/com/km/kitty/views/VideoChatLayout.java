/*
 * An overlay for an active video call. After inflation it finds its labels and icons, wires up
 * clicks, and creates a Handler, with itself as the callback, that drives a free-time countdown.
 * Taps on close, gift and switch become EventBus messages with fixed type codes, so whatever
 * listens on the bus acts on them. The countdown is a chain of delayed messages, each posting the
 * next, until it reaches 0 or release clears the handler.
 */
package com.km.kitty.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.model.UserInfo;

public class VideoChatLayout extends RelativeLayout implements
		Handler.Callback, View.OnClickListener {
	private ImageView closeIcon;
	private TextView friendName;
	private TextView chatCount;
	private TextView freeVideoTip;
	private ImageView giftIcon;
	private ImageView switchIcon;
	private TextView connectingView;
	private View noMoneyView;
	private Handler handler;
	/**
	 * Seconds left in the free-time tip. It is reset to 30 when a countdown finishes, so the next
	 * countdown starts from the full value.
	 */
	private int countdown = 30;

	public VideoChatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			case 1:
				// Each message shows the value it carries, then decrements and schedules the next
				// one a second later. Starting at 30, the tip reads 30 down to 1, and the message
				// that finds countdown at 0 hides the tip and stops the chain.
				if(countdown <= 0) {
					freeVideoTip.setVisibility(View.GONE);
					countdown = 30;
					handler.removeMessages(1);
				} else {
					freeVideoTip.setVisibility(View.VISIBLE);
					freeVideoTip.setText(
							String.format(
									HSingApplication.getInstance().getString(R.string.free_video_time_lost_d),
									(Integer) msg.obj));
					countdown--;
					handler.sendMessageDelayed(Message.obtain(handler, 1,
							Integer.valueOf(countdown)), 1000L);
				}
				break;
		}
		// Returning false lets the Handler go on to its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		// The handler runs on the looper of the thread that inflates the view, which is normally
		// the UI thread, so the tip can be updated directly.
		handler = new Handler(this);
		closeIcon = (ImageView) findViewById(R.id.window_close_iv);
		friendName = (TextView) findViewById(R.id.window_friend_name);
		chatCount = (TextView) findViewById(R.id.window_video_chat_count);
		freeVideoTip = (TextView) findViewById(R.id.window_free_video_tip);
		giftIcon = (ImageView) findViewById(R.id.window_video_gift_iv);
		switchIcon = (ImageView) findViewById(R.id.window_video_switch_iv);
		connectingView = (TextView) findViewById(R.id.window_video_connecting_iv);
		noMoneyView = findViewById(R.id.window_no_money);

		closeIcon.setOnClickListener(this);
		freeVideoTip.setOnClickListener(this);
		giftIcon.setOnClickListener(this);
		switchIcon.setOnClickListener(this);
	}

	public void bindUser(UserInfo userInfo) {
		friendName.setText(userInfo.nick);
	}

	public void release() {
		if(handler != null) {
			// Passing null removes every pending message and callback, which stops a running
			// countdown. Setting handler to null then makes setCallType skip starting another one.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	/**
	 * The call is connected: the connecting label goes, and the caller (type 0), who pays by the
	 * minute, sees the free time count down.
	 */
	public void setCallType(int callType) {
		hideConnecting(0);
		// Any other call type only hides the connecting label.
		if (callType == 0 && handler != null) {
			handler.sendMessage(Message.obtain(handler, 1, Integer.valueOf(countdown)));
		}
	}

	public void showNoMoney() {
		noMoneyView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.window_close_iv:
				EventBus.getInstance().post(new EventBus.EventMessage(7001));
				break;
			case R.id.window_free_video_tip:
				ToastUtil.show(HSingApplication.getInstance(), "提示");
				break;
			case R.id.window_video_gift_iv:
				EventBus.getInstance().post(new EventBus.EventMessage(7007));
				break;
			case R.id.window_video_switch_iv:
				EventBus.getInstance().post(new EventBus.EventMessage(7003));
				break;
		}
	}

	public void showConnecting(int resid) {
		connectingView.setVisibility(View.VISIBLE);
		connectingView.setText(resid);
	}

	/**
	 * resid is ignored; the label is only hidden.
	 */
	public void hideConnecting(int resid) {
		connectingView.setVisibility(View.GONE);
	}

	public void setChatCount(String count) {
		chatCount.setText(count);
	}

	public void setBackgroundMode(boolean isBack) {
		// Reuses the connecting label for the background notice. Turning it off hides the label
		// whether or not it was showing a connecting message.
		if(isBack) {
			connectingView.setVisibility(View.VISIBLE);
			connectingView.setText(R.string.video_chat_background);
		} else
			connectingView.setVisibility(View.GONE);
	}
}
