/*
 * Shows the signed-in user's profile page and lets the user change their per-minute price and
 * video switch, or open related screens. onActivityCreated builds the price dialog, finds the
 * views and wires clicks. It then binds the cached user from UserInfoManager and asks for a fresh
 * copy, which UserInfoListener passes back through bindUserInfo before loadPriceList fills
 * priceList through PriceListCallback. A chosen price goes through updatePrice and
 * UpdatePriceCallback, and a switch toggle goes through VideoSwitchListener, updateVideoSwitch and
 * UpdateSwitchCallback, with videoSwitchOn as the last confirmed state to revert to. The callbacks
 * read and write this fragment's package-private fields and skip their work once it is removing,
 * detached or without an activity.
 */
package com.km.kitty.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.activity.BaseWebViewActivity;
import com.km.kitty.dialog.PriceDialog;
import com.km.kitty.listener.PriceSelectListener;
import com.km.kitty.model.UserInfo;
import com.km.kitty.ui.activity.UserSpaceActivity;
import com.km.kitty.ui.activity.me.UserFocusFansActivity;
import com.km.kitty.ui.activity.video.SettingVideoActivity;
import com.km.kitty.util.ActivityUtil;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.UserInfoManager;
import com.km.kitty.util.HttpClient;
import com.km.kitty.views.FocusBtn;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.RoundImageView;
import com.kyleduo.switchbutton.SwitchButton;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 说明:我的个人信息界面  <br/>
 */
public class MeFragment extends BaseUserFragment implements View.OnClickListener, PriceSelectListener {
	
	private RelativeLayout personMsgLayout;
	private RoundImageView avatarView;
	private TextView nickText;
	private TextView uidText;
	private FocusBtn signinButton;
	
	private View workLayout;
	private View focusLayout;
	private View fanLayout;
	private View moneyLayout;
	private View incomeLayout;
	private View priceLayout;
	private View setLayout;
	private View listenerLayout;
	
	private TextView workCountText;
	private TextView fanCountText;
	private TextView focusCountText;
	private TextView incomeText;
	private TextView moneyText;
	
	SwitchButton videoSwitch;

	UserInfo userInfo;
	private int myUid;
	/**
	 * Last value given to setUserVisibleHint; onResume reloads the user only while it is true, so
	 * a page that is created but not shown makes no request on resume.
	 */
	private boolean userVisible;
	
	/**
	 * Created in onActivityCreated with this fragment as its selection listener, and dismissed and
	 * cleared in onDestroy.
	 */
	PriceDialog priceDialog;
	/**
	 * Prices received by PriceListCallback, in the order handed to the dialog, so a selected
	 * position indexes straight into this list.
	 */
	ArrayList<Integer> priceList;
	TextView priceText;
	TextView authenticationText;
	
	/**
	 * Video switch state taken from userInfo or confirmed by the server; VideoSwitchListener sends
	 * a request only when the switch differs from it, and failed requests reset the switch to it.
	 */
	boolean videoSwitchOn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching; the fragment manager adds the returned view to the
		// container.
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_me, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		priceDialog = new PriceDialog(getActivity());
		priceDialog.setPriceSelectListener(this);
		priceList = new ArrayList<Integer>();
		// initViews must run before bindClickListeners and bindUserInfo, which use the fields it
		// fills. bindUserInfo then shows the cached user at once, while the copy requested by
		// loadUserInfo arrives later.
		initViews();
		bindClickListeners();
		loadUserInfo();
		bindUserInfo();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(priceDialog != null) {
			priceDialog.dismiss();
			priceDialog = null;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.userVisible = isVisibleToUser;
		if(isVisibleToUser && getView() != null) {
			loadUserInfo();
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		if(userVisible) {
			loadUserInfo();
		}
	}
	
	private void bindClickListeners() {
		personMsgLayout.setOnClickListener(this);
		workLayout.setOnClickListener(this);
		fanLayout.setOnClickListener(this);
		focusLayout.setOnClickListener(this);
		moneyLayout.setOnClickListener(this);
		incomeLayout.setOnClickListener(this);
		priceLayout.setOnClickListener(this);
		setLayout.setOnClickListener(this);
		listenerLayout.setOnClickListener(this);
	}
	
	/**
	 * The row counters are looked up inside their row layouts. userInfo starts as the cached
	 * current user and may be null until UserInfoListener supplies one.
	 */
	private void initViews() {
		personMsgLayout = (RelativeLayout)getView().findViewById(R.id.fragment_me_person_msg_rlayout);
		avatarView = (RoundImageView)getView().findViewById(R.id.fragment_me_avatar_riv);
		nickText = (TextView)getView().findViewById(R.id.fragment_me_nick_tv);
		uidText = (TextView)getView().findViewById(R.id.fragment_me_uid_tv);
		signinButton = (FocusBtn)getView().findViewById(R.id.fragment_me_signin_fb);
		workLayout = getView().findViewById(R.id.fragment_me_work_rlayout);
		fanLayout = getView().findViewById(R.id.fragment_me_fan_rlayout);
		focusLayout = getView().findViewById(R.id.fragment_me_focus_rlayout);
		moneyLayout = getView().findViewById(R.id.fragment_me_money_rlayout);
		incomeLayout = getView().findViewById(R.id.fragment_me_income_rlayout);
		priceLayout = getView().findViewById(R.id.fragment_me_price_layout);
		setLayout = getView().findViewById(R.id.fragment_me_set_ll);
		listenerLayout = getView().findViewById(R.id.fragment_me_listener_ll);
		videoSwitch = (SwitchButton)getView().findViewById(R.id.fragment_me_set_can_video);
		// The listener is attached before bindUserInfo calls setChecked, so binding passes through
		// it; videoSwitchOn keeps that from sending a request.
		videoSwitch.setOnCheckedChangeListener(new VideoSwitchListener(this));
		workCountText = (TextView)workLayout.findViewById(R.id.fragment_me_work_count_tv);
		fanCountText = (TextView)fanLayout.findViewById(R.id.fragment_me_fan_count_tv);
		focusCountText = (TextView)focusLayout.findViewById(R.id.fragment_me_focus_count_tv);
		moneyText = (TextView)getView().findViewById(R.id.fragment_me_money_tv);
		incomeText = (TextView)incomeLayout.findViewById(R.id.fragment_me_income_tv);
		priceText = (TextView)priceLayout.findViewById(R.id.fragment_me_price);
		authenticationText = (TextView)listenerLayout.findViewById(R.id.fragment_me_authentication);
		userInfo = UserInfoManager.getInstance().getCurrentUser();
		myUid = HSingApplication.getInstance().getUserId();
	}
	
	/**
	 * The result reaches UserInfoListener, which rebinds the views and refreshes the price list,
	 * so each reload also requests the prices again.
	 */
	private void loadUserInfo() {
		UserInfoManager.getInstance().loadMyInfo(new UserInfoListener(this), null);
	}
	
	void bindUserInfo() {
		// Nothing is bound while no user is known, so the layout keeps its own texts.
		if(userInfo == null) {
			return;
		}
		ImageLoader.getInstance().displayImage(userInfo.getSmallHeadImg(), avatarView, HSingApplication.avatarOptions);
		avatarView.setAnchorIcon(userInfo.getIdentity_icon());
		nickText.setText(userInfo.nick);
		uidText.setText(String.format(getString(R.string.uid_d), userInfo.uid));
		// The work row shows the user level through the level_d pattern, and tapping it opens the
		// rank explanation page.
		workCountText.setText(String.format(getString(R.string.level_d), userInfo.userLv));
		fanCountText.setText(String.valueOf(userInfo.fansNum));
		focusCountText.setText(String.valueOf(userInfo.focusCnt));
		moneyText.setText(String.valueOf(userInfo.getWallet().getBalance()));
		incomeText.setText(String.valueOf(userInfo.getTotalTicketCount()));
		priceText.setText(String.format(getString(R.string.price_per_min_d), userInfo.price));
		// videoSwitchOn is set before setChecked so the switch listener sees equal values and
		// sends no request; for example videoSwitch 1 gives videoSwitchOn true, then
		// setChecked(true) reaches VideoSwitchListener with isChecked equal to videoSwitchOn.
		videoSwitchOn = userInfo.videoSwitch == 1;
		videoSwitch.setChecked(userInfo.videoSwitch == 1);
		// The label's visibility also serves as the authenticated flag that onClick reads for the
		// listener row.
		if(userInfo.identity == 1) {//已经进行过认证
			authenticationText.setVisibility(View.VISIBLE);
		}
		else {
			authenticationText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		// Rows that need the user's uid do nothing while userInfo is null; the other rows open
		// their screens regardless.
		switch (view.getId()) {
			case R.id.fragment_me_person_msg_rlayout:
				if(userInfo != null) {
					intent = new Intent(getActivity(), UserSpaceActivity.class);
					intent.putExtra("extra_uid", userInfo.uid);
					startActivity(intent);
				}
				break;
			case R.id.fragment_me_listener_ll:
				// A visible label means the user is already authenticated, so only an
				// unauthenticated user triggers the server query.
				if(authenticationText.getVisibility() == View.GONE) {
					checkAuthentication();
				}
				break;
			case R.id.fragment_me_price_layout:
				showPriceDialog();
				break;
			case R.id.fragment_me_set_ll:
				//视频设置项
				intent = new Intent(getActivity(), SettingVideoActivity.class);
				intent.putExtra("is_show_new_version", false);
				// Started for a result with request code 11.
				startActivityForResult(intent, 11);
				break;
			case R.id.fragment_me_work_rlayout:
				intent = new Intent(getActivity(), BaseWebViewActivity.class);
				intent.putExtra("actionbar_title", getString(R.string.rank_explain));
				intent.putExtra("base_webview_url", AppConfig.rankPageUrl);
				startActivity(intent);
				break;
			case R.id.fragment_me_fan_rlayout:
				if(userInfo != null) {
					intent = new Intent(getActivity(), UserFocusFansActivity.class);
					intent.putExtra("extra_uid", userInfo.uid);
					intent.putExtra("extra_type", 2);//我的粉丝
					startActivity(intent);
				}
				break;
			case R.id.fragment_me_focus_rlayout:
				if(userInfo != null) {
					intent = new Intent(getActivity(), UserFocusFansActivity.class);
					intent.putExtra("extra_uid", userInfo.uid);
					intent.putExtra("extra_type", 1);//我的关注
					startActivity(intent);
				}
				break;
			case R.id.fragment_me_money_rlayout:
				//余额
				ActivityUtil.openWallet(getActivity());
				break;
			case R.id.fragment_me_income_rlayout:
				//收入
				intent = new Intent(getActivity(), BaseWebViewActivity.class);
				intent.putExtra("base_webview_url", AppConfig.earningsPageUrl);
				startActivity(intent);
				break;
		}
	}
	
	private void showPriceDialog() {
		// The current price goes to the dialog only when a user is known; the dialog's rows come
		// from the list PriceListCallback set.
		if(userInfo != null) {
			priceDialog.setPrice(userInfo.price);
		}
		priceDialog.show();
	}

	@Override
	public void onPriceSelected(int position) {
		// position indexes priceList. Out-of-range positions are ignored, and a request goes out
		// only when the entry differs from userInfo.price. Example: priceList [10, 20, 30] with
		// price 20, position 2 calls updatePrice(30), while position 5 does nothing.
		if(position < priceList.size() && priceList.get(position) != userInfo.price) {
			updatePrice(priceList.get(position));
		}
	}
	
	private void checkAuthentication() {
		// When HttpClient.request returns false, the wait dialog is dismissed here; otherwise
		// QueryCallback dismisses it when the reply arrives while the fragment is attached.
		LoadingDialog.show(getContext(), R.string.wait_up, false);
		RequestParams params = new RequestParams();
        if (!HttpClient.request(AppConfig.apiBaseUrl, "id",
                "query", HttpClient.HttpMethod.GET, params,
                new QueryCallback(this), 0, null)) {
			LoadingDialog.dismiss();
		}
	}
	
	final void loadPriceList() {
		// Shows no wait dialog; PriceListCallback changes priceList and the dialog only on a
		// successful reply.
		RequestParams params = new RequestParams();
        HttpClient.request(AppConfig.apiBaseUrl, "user",
                "pricelist", HttpClient.HttpMethod.GET, params,
                new PriceListCallback(this), 0, null);
	}


	private void updatePrice(int price) {
		// The chosen price travels with UpdatePriceCallback, which writes it into userInfo and the
		// label only after the server accepts it.
		LoadingDialog.show(getContext(), R.string.wait_up, false);
		RequestParams params = new RequestParams();
        params.put("price", price);
        if(!HttpClient.request(AppConfig.apiBaseUrl, "user",
                "updateuprice", HttpClient.HttpMethod.GET, params,
                new UpdatePriceCallback(this, price), 0, null)) {
        	LoadingDialog.dismiss();
        }
	}
	
	void updateVideoSwitch(final boolean isOn) {
		// Called after the switch already shows isOn. If the request is not started, the switch
		// goes back to videoSwitchOn at once; otherwise UpdateSwitchCallback either commits isOn
		// or reverts.
		RequestParams params = new RequestParams();
        params.put("switch", isOn ? 1 : 0);
        if(!HttpClient.request(AppConfig.apiBaseUrl, "user",
                "updateUinfo", HttpClient.HttpMethod.GET, params,
                new UpdateSwitchCallback(this, isOn), 0, null)) {
        	videoSwitch.setChecked(videoSwitchOn);
        }
	}

}
