/*
 * Rating screen for a finished video session. It reads the other user, the duration, the cost and
 * the video id from intent extras and shows the avatar, name, charged amount, formatted duration
 * and a gender-dependent label. A click on the confirm view is handed to EvaluateSubmitListener.
 * submitEvaluation posts the star rating to the video/comment endpoint, and
 * EvaluateResponseHandler receives the response.
 */
package com.km.kitty.activity;

import android.os.Bundle;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.model.UserInfo;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.HttpClient;
import com.km.kitty.util.HttpClient.HttpMethod;
import com.km.kitty.util.NetworkUtil;
import com.km.kitty.util.TimeFormatter;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.RoundImageView;
import com.km.kitty.views.ToastUtil;
import com.loopj.android.http.RequestParams;

/**
 * 评价界面
 */
public class EvaluateActivity extends BasicActivity {

	private RoundImageView iconView;
	private TextView nameView;
	private TextView costView;
	private TextView timeView;
	private TextView genderView;
	private TextView confirmView;

	private int duration;
	private int cost;
	private UserInfo userInfo;
	private String videoId;
	RatingBar ratingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_evaluate);

		ActionBarUtils.setup(getSupportActionBar(), this, R.string.evaluate, actionBarOption);

		// A missing time or cost falls back to 0, but userInfo must be present because
		// bindUserInfo dereferences it right away.
		userInfo = (UserInfo) getIntent().getSerializableExtra("extra_user");
		duration = getIntent().getIntExtra("extra_time", 0);
		cost = getIntent().getIntExtra("extra_cost", 0);
		videoId = getIntent().getStringExtra("extra_vid");

		iconView = (RoundImageView) findViewById(R.id.evaluate_icon);
		iconView.setBorder(2.67f, getResources().getColor(R.color.bg_color));
		nameView = (TextView) findViewById(R.id.evaluate_name);
		costView = (TextView) findViewById(R.id.evaluate_cost);
		timeView = (TextView) findViewById(R.id.evaluate_time);
		genderView = (TextView) findViewById(R.id.evaluate_tv);
		confirmView = (TextView) findViewById(R.id.evaluate_confirm);
		confirmView.setOnClickListener(new EvaluateSubmitListener(this));
		ratingBar = (RatingBar) findViewById(R.id.evaluate_rb);

		bindUserInfo();
	}

	private void bindUserInfo() {
		ImageLoader.getInstance().displayImage(userInfo.getBigHeadImg(), iconView, HSingApplication.avatarOptions);
		nameView.setText(userInfo.getNick());
		// A cost of 30 shows as "-30" followed by the wallet_balance string.
		costView.setText("-" + cost + getString(R.string.wallet_balance));
		timeView.setText(TimeFormatter.formatDuration(duration));
		// Only sex 0 selects the male label; every other value gets the female label.
		if (userInfo.sex == 0) {
			genderView.setText(R.string.evaluate_male);
		} else {
			genderView.setText(R.string.evaluate_female);
		}
	}

	/**
	 * Package-visible and final, so code in this package can trigger submission without subclasses
	 * changing it.
	 */
	final void submitEvaluation() {
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.show(this, R.string.net_is_invalid_tip);
		} else {
			LoadingDialog.show(this, R.string.wait_up, false);
			RequestParams params = new RequestParams();
			params.put("vid", videoId);
			// The rating is truncated to a whole number, so 3.5 stars are sent as 3.
			params.put("comment", (int) ratingBar.getRating());
			params.put("uid", userInfo.getUid());
			HttpClient.request(AppConfig.apiBaseUrl, "video", "comment", HttpMethod.POST, params,
					new EvaluateResponseHandler(this), 0, null);
		}
	}
}
