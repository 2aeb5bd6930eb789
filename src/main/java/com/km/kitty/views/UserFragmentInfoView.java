/*
 * A profile header view that looks up its child widgets after inflation and fills them from a
 * UserInfo. setUserInfo must only be called after onFinishInflate has run bindViews, because every
 * field it writes to is found there. It starts a ProfileImageRequest for the large head image and
 * shows the small one through ImageLoader. setUserIcon lets a caller replace the displayed image
 * with a bitmap afterwards.
 */
package com.km.kitty.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.model.UserInfo;
import com.km.kitty.request.ProfileImageRequest;

public class UserFragmentInfoView extends LinearLayout {

	private RoundImageView userIcon;  //头像
	private TextView userName; //名字
	private SexTagView sexTag; //性别
	private AreaTagView levelTag; //用户等级
	private TextView uidView;  //id号
	private TextView addressView; //地区
	private TextView fansView; //粉丝数
	private StateTagView stateTag; //状态
	private TextView descView; //描述
	private TextView priceView; //价格
	private TextView acceptRateView; //接单率
	private TextView admireLabel;
	private RatingBar admireBar;
	private TextView admirePercent; //好评率
	private UserInfo userInfo;
	/**
	 * This is the context passed to the constructor. It is used only for the no-description
	 * string; the other strings come from getContext() or getResources().
	 */
	private Context context;

	public UserFragmentInfoView(Context context){
		super(context);
		this.context = context;
	}
	public UserFragmentInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}

	private void bindViews() {
		userIcon = (RoundImageView) findViewById(R.id.user_icon);
		userName = (TextView) findViewById(R.id.user_name);
		sexTag = (SexTagView) findViewById(R.id.user_sex);
		levelTag = (AreaTagView) findViewById(R.id.user_level);
		uidView = (TextView) findViewById(R.id.user_uid);
		addressView = (TextView) findViewById(R.id.user_address);
		fansView = (TextView) findViewById(R.id.user_fans);
		stateTag = (StateTagView) findViewById(R.id.user_state);
		descView = (TextView) findViewById(R.id.user_desc);
		priceView = (TextView) findViewById(R.id.user_info_view_prive_tv);
		acceptRateView = (TextView) findViewById(R.id.user_info_view_accept_rate_tv);
		admireLabel = (TextView) findViewById(R.id.fragment_me_admire_tv);
		admireBar = (RatingBar)findViewById(R.id.fragment_me_admire_rb);
		admirePercent = (TextView) findViewById(R.id.fragment_me_admire_percent);
	}
	
	public void setUserInfo(UserInfo userInfo){
		this.userInfo = userInfo;
		// A null UserInfo is stored, but every widget keeps whatever it showed before.
		if(this.userInfo != null){
			// Starts a request with the uid and the large head image URL, alongside the
			// small-image load that follows.
			new ProfileImageRequest(this.userInfo.uid,this.userInfo.getBigHeadImg()).execute();
			userIcon.setAnchorIcon(this.userInfo.getIdentity_icon());
			ImageLoader.getInstance().displayImage(this.userInfo.getSmallHeadImg(),userIcon,HSingApplication.avatarOptions);
			uidView.setText(getContext().getString(R.string.id)+String.valueOf(this.userInfo.uid));
			userName.setText(this.userInfo.nick);
			addressView.setText(this.userInfo.getZone());
			// A null or empty signature falls back to the no-description text.
			if(this.userInfo.getSign() != null && !this.userInfo.getSign().equals("")){
				descView.setText(this.userInfo.sign);
			}else{
				descView.setText(context.getString(R.string.no_describe));
			}
			sexTag.setAge(userInfo.age);
			sexTag.setSex(userInfo.sex);
			fansView.setText(String.valueOf(this.userInfo.fansNum)+getContext().getString(R.string.fans));
			// level_d, price_per_min_d and percent are format patterns filled with the user's
			// level, price and accept rate. For example, a userLv of 5 is substituted into the
			// level_d pattern.
			levelTag.setArea(String.format(getResources().getString(R.string.level_d), userInfo.userLv));
			stateTag.setState(userInfo.state);
			priceView.setText(String.format(getResources().getString(R.string.price_per_min_d),userInfo.price));
			acceptRateView.setText(String.format(getResources().getString(R.string.percent),userInfo.accept_rate));
			// The same comment value drives the star rating and, as plain text, the percentage
			// label next to it.
			admireBar.setRating(userInfo.comment);
			admirePercent.setText(userInfo.comment+"");
		}
	}
	
	public void setUserIcon(Bitmap bmp){
		// Null and recycled bitmaps are ignored, because drawing a recycled bitmap throws.
		if(bmp != null && !bmp.isRecycled()){
			userIcon.setImageBitmap(bmp);
		}
	}
}
