/*
 * Shows a list of UserInfo as list_item_trace rows: avatar, nickname, zone, state, age tag and
 * signature. Clicking a row opens that user's space through SpaceClickListener. The constructor
 * prepares a drawable and hands the list to BaseRecyclerAdapter through setItems, and positions
 * map one-to-one to data indexes. Each view holder looks up its child views once at creation.
 * Binding then fills them, hides the banner pager and shows the row layout every time.
 */
package com.km.rtmplive.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.model.UserInfo;
import com.km.kitty.ui.base.BaseRecyclerAdapter;
import com.km.kitty.views.AreaTagView;
import com.km.kitty.views.SexTagView;
import com.km.kitty.views.StateTagView;
import com.km.kitty.views.video.BannerViewPager;
import com.km.kitty.views.RoundImageView;

import java.util.List;

public class TraceAdapter extends BaseRecyclerAdapter<UserInfo> {
	/**
	 * Package-private because SpaceClickListener reads it for strings and to start the activity.
	 */
	Context context;
	private Drawable pointDrawable;

	public TraceAdapter(Context context, List<UserInfo> users) {
		this.context = context;
		pointDrawable = context.getResources().getDrawable(
				R.drawable.icn_inlive_tap_point);
		// Bounds are set to the minimum size because a drawable with empty bounds draws nothing
		// when placed by hand.
		pointDrawable.setBounds(0, 0, pointDrawable.getMinimumWidth(),
				pointDrawable.getMinimumHeight());
		setItems(users);
	}

	@Override
	public void onItemAttached(RecyclerView.ViewHolder holder) {
		super.onItemAttached(holder);
		if (holder instanceof TraceViewHolder) {
		}
	}

	@Override
	public int getLayoutType() {
		return 0;
	}

	@Override
	protected int toDataIndex(int position) {
		// No header or offset rows, so adapter position 0 is item 0.
		return position;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.list_item_trace, parent, false);
		// The view type is kept on the view as its tag.
		view.setTag(itemType);
		LinearLayout linearLayout = (LinearLayout) view;
		RelativeLayout relativeLayout = (RelativeLayout) linearLayout
				.getChildAt(1);
		return new TraceViewHolder(view);
	}

	@Override
	protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		TraceViewHolder hostViewHolder = (TraceViewHolder) holder;
		// Stored before the null check, so it reflects this position even when the item is null
		// and the row keeps its old contents.
		hostViewHolder.position = position;
		final UserInfo user = getItem(position);
		if (user == null || hostViewHolder == null) {
			return;
		}
		// Both visibilities are set on every bind, so a row's look does not depend on what the
		// recycled holder showed before.
		hostViewHolder.bannerPager.setVisibility(View.GONE);
		hostViewHolder.rootLayout.setVisibility(View.VISIBLE);
		// With an empty image URL the request is skipped, and the icon shows the default avatar
		// instead of whatever this holder showed before.
		if (!TextUtils.isEmpty(user.getBigHeadImg())) {
			ImageLoader.getInstance().displayImage(user.getBigHeadImg(),
					hostViewHolder.iconView, HSingApplication.getInstance().avatarOptions);
		} else {
			hostViewHolder.iconView.setImageResource(R.drawable.ic_user_space_avatar_small);
		}
		hostViewHolder.nameView.setText(user.getNick());
		hostViewHolder.areaView.setArea(user.getZone());
		hostViewHolder.stateView.setState(user.getState());
		hostViewHolder.sexView.setAge(user.getAge());
		// An empty or missing signature shows the no_describe placeholder text.
		if (TextUtils.isEmpty(user.getSign())) {
			hostViewHolder.signView.setText(R.string.no_describe);
		} else {
			hostViewHolder.signView.setText(user.getSign());
		}

		// A new listener on each bind, so a recycled row opens the user now shown rather than an
		// earlier one.
		hostViewHolder.rootLayout.setOnClickListener(new SpaceClickListener(
				this, user));
	}

	class TraceViewHolder extends RecyclerView.ViewHolder {

		private TextView nameView;
		private StateTagView stateView;
		private AreaTagView areaView;
		private SexTagView sexView;
		private RoundImageView iconView;
		private TextView signView;
		private RelativeLayout rootLayout;
		private BannerViewPager bannerPager;
		private int position;

		public TraceViewHolder(View view) {
			super(view);
			nameView = (TextView) view.findViewById(R.id.item_trace_list_name);
			sexView = (SexTagView) view.findViewById(R.id.item_trace_list_sex);
			areaView = (AreaTagView) view
					.findViewById(R.id.item_trace_list_area);
			stateView = (StateTagView) view
					.findViewById(R.id.item_trace_list_state);
			iconView = (RoundImageView) view
					.findViewById(R.id.item_trace_list_icon);
			signView = (TextView) view.findViewById(R.id.item_trace_list_sign);
			rootLayout = (RelativeLayout) view
					.findViewById(R.id.item_trace_list_rl);
			bannerPager = (BannerViewPager) view
					.findViewById(R.id.banner_view_pager);
		}
	}

}
