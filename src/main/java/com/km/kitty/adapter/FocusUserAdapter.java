/*
 * Adapter for a list of followed users, built on BaseRecyclerAdapter, with one view type, 1, using
 * item_new_fans rows. Each bound row shows the avatar, nickname, signature, sex, age and state
 * tags. The row also has a FocusBtn whose type comes from FansManager's follow and friend checks
 * at bind time. Entries whose mUserInfo is null get a cleared row. The adapter handles clicks
 * itself: FocusBtn clicks go to the focus listener and other clicks go to the item listener, with
 * the position read from the view's tag.
 */
package com.km.kitty.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.model.FocusUser;
import com.km.kitty.model.UserInfo;
import com.km.kitty.util.FansManager;
import com.km.kitty.views.FocusBtn;
import com.km.kitty.views.RoundImageView;
import com.km.kitty.views.SexTagView;
import com.km.kitty.views.StateTagView;

import java.util.ArrayList;

/**
 * 关注用户列表
 */
public class FocusUserAdapter extends com.km.kitty.ui.base.BaseRecyclerAdapter<FocusUser> implements View.OnClickListener {

	private ArrayList<FocusUser> users;
	private Context context;
	private LayoutInflater inflater;

	private OnUserItemClickListener itemListener;
	private OnFocusBtnClickListener focusListener;

	@Override
	protected int getItemType(int position) {
		// Every row is type 1, which onCreateItemViewHolder maps to a FocusUserHolder and
		// onBindItemViewHolder matches before casting.
		return 1;
	}

	public FocusUserAdapter(ArrayList<FocusUser> users) {

		// Rows are inflated with the application context, so they take the application's theme.
		context = HSingApplication.getInstance();
		inflater = LayoutInflater.from(context);
		this.users = users;
		// users and the base adapter's data start as the same list. onBindItemViewHolder reads users
		// directly.
		setData(users);
	}

	private static class FocusUserHolder extends RecyclerView.ViewHolder {
		RoundImageView icon;

		TextView nickView;
		TextView contentView;
		ImageView chatView;
		FocusBtn focusBtn;
		SexTagView sexTag;
		StateTagView stateTag;

		public FocusUserHolder(View itemView) {
			super(itemView);

			icon = (RoundImageView) itemView
					.findViewById(R.id.item_new_fans_icon);
			nickView = (TextView) itemView.findViewById(R.id.item_new_fans_name);
			contentView = (TextView) itemView.findViewById(R.id.item_new_fans_content);
			chatView = (ImageView) itemView.findViewById(R.id.item_new_fans_chat);
			focusBtn = (FocusBtn) itemView.findViewById(R.id.item_new_fans_focus);
			sexTag = (SexTagView) itemView.findViewById(R.id.item_new_fans_sex);
			stateTag = (StateTagView) itemView
					.findViewById(R.id.item_new_fans_state);
		}

	}

	private void bindEmpty(FocusUserHolder holder) {

		// Resets what bindUser sets: no avatar, empty nickname and signature, age 0, no row click
		// and no focus listener.
		holder.icon.setImageDrawable(null);
		holder.nickView.setText("");
		holder.sexTag.setAge(0);
		holder.contentView.setText("");
		holder.itemView.setClickable(false);
		holder.focusBtn.setOnClickListener(null);
	}

	private void bindUser(FocusUserHolder holder, FocusUser user, int position) {

		UserInfo userInfo = user.mUserInfo;
		ImageLoader
				.getInstance()
				.displayImage(userInfo.getSmallHeadImg(), holder.icon,
						HSingApplication.avatarOptions);

		holder.icon.setAnchorIcon(userInfo.getIdentity_icon());
		holder.nickView.setText(userInfo.nick);
		// A null or empty signature falls back to the no_describe string.
		if (TextUtils.isEmpty(userInfo.sign)) {
			holder.contentView.setText(R.string.no_describe);
		} else {
			holder.contentView.setText(userInfo.sign);
		}
		// The chat icon is hidden on every bind, so it never shows in this list.
		holder.chatView.setVisibility(View.GONE);
		holder.sexTag.setAge(userInfo.age);
		holder.sexTag.setSex(userInfo.sex);
		holder.stateTag.setState(userInfo.state);
		// 已关注：互相关注为 3，否则为 1；未关注为 2
		if (FansManager.getInstance().isFocused(userInfo.uid)) {
			if (FansManager.getInstance().isFriend(userInfo.uid)) {
				holder.focusBtn.setType(3);
			} else {
				holder.focusBtn.setType(1);
			}
		} else {
			holder.focusBtn.setType(2);
		}

		// The focus button gets its position tag only when a focus listener was set; onClick needs
		// that tag.
		if (focusListener != null) {
			holder.focusBtn.setTag(position);
			holder.focusBtn.setOnClickListener(this);
		}
		if (itemListener != null) {
			holder.itemView.setTag(position);
			holder.itemView.setOnClickListener(this);
		}
	}

	@Override
	protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (getItemType(position)) {
		case 1:
			FocusUserHolder focusUserHolder = (FocusUserHolder) holder;
			// Reads users by adapter position; users is the list handed to setData in the
			// constructor.
			FocusUser user = users.get(position);
			if (user.mUserInfo != null) {
				bindUser(focusUserHolder, user, position);
			} else {
				bindEmpty(focusUserHolder);
			}

			break;

		default:
			break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
		case 1:
			View itemView = inflater.inflate(R.layout.item_new_fans, parent,
					false);
			holder = new FocusUserHolder(itemView);
			break;
		default:
			break;
		}
		return holder;
	}

	@Override
	public void onClick(View v) {
		// FocusBtn clicks are told apart by view class rather than by id; every other view this
		// adapter listens to is a row's itemView.
		if (v instanceof FocusBtn) {
			int position = (int) v.getTag();
			if (focusListener != null) {
				focusListener.onFocusBtnClick(v, position);
			}
		} else {
			int position = (int) v.getTag();
			if (itemListener != null) {
				itemListener.onItemClick(v, position);
			}
		}
	}

	/**
	 * The listeners are checked at bind time, so a listener set later only reaches rows bound
	 * after it is set.
	 */
	public void setItemClickListener(OnUserItemClickListener listener) {
		itemListener = listener;
	}

	public void setFocusBtnClickListener(OnFocusBtnClickListener listener) {
		focusListener = listener;
	}

	public interface OnUserItemClickListener {
		void onItemClick(View view, int position);
	}

	public interface OnFocusBtnClickListener {
		void onFocusBtnClick(View view, int position);
	}

}
