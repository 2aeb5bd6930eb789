/*
 * RecyclerView adapter for contacts with the same three row kinds as ContactsAdapter, chosen by
 * each ContactsUser's type: 1 for section titles, 2 for registered friends and 3 for address-book
 * contacts. Friend rows use list_item_contacts_encore and show the address-book name under the
 * nickname, beside the avatar and a focus button. The adapter is the click listener for the rows
 * and buttons it binds: it stores each row's position as a view tag, and onClick routes by view id
 * to the caller's action, focus or item listener.
 */
package com.km.kitty.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.model.ContactsUser;
import com.km.kitty.model.UserInfo;
import com.km.kitty.views.FocusBtn;
import com.km.kitty.views.RoundImageView;

import java.util.ArrayList;

/**
 * Encore
 */
public class EncoreContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

	/**
	 * 通讯录数据
	 */
	private ArrayList<ContactsUser> contacts;

	private Context context;
	private LayoutInflater inflater;

	private OnItemClickListener defaultListener;
	private OnFocusClickListener focusListener;
	private OnActionClickListener actionListener;

	public EncoreContactsAdapter(ArrayList<ContactsUser> contacts) {
		// Rows are inflated with the application context, so they take the application's theme.
		context = HSingApplication.getInstance();
		inflater = LayoutInflater.from(context);
		this.contacts = contacts;
	}

	@Override
	public int getItemCount() {
		return contacts.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The type field is used directly as the view type; onCreateViewHolder and
		// onBindViewHolder both handle 1, 2 and 3.
		return contacts.get(position).type;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View itemView = null;
		switch (viewType) {
		// 分组标题
		case 1:
			itemView = inflater.inflate(R.layout.section, parent, false);
			holder = new SectionHolder(itemView);
			break;
		// 已注册的好友
		case 2:
			itemView = inflater.inflate(R.layout.list_item_contacts_encore,
					parent, false);
			holder = new EncoreFriendHolder(itemView);
			break;
		// 通讯录联系人
		case 3:
			itemView = inflater.inflate(R.layout.list_item_contacts, parent,
					false);
			holder = new ContactHolder(itemView);
			break;
		default:
			break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ContactsUser contactsUser = contacts.get(position);
		// This switches on the same type as onCreateViewHolder, so each holder cast below matches
		// the holder built for that position.
		switch (getItemViewType(position)) {
		case 1:
			SectionHolder sectionHolder = (SectionHolder) holder;
			sectionHolder.titleView.setText(contactsUser.section);
			sectionHolder.itemView.setClickable(false);
			break;
		case 2:
			EncoreFriendHolder friendHolder = (EncoreFriendHolder) holder;
			// Friend entries without userInfo get a blank row with a hidden focus button and no
			// clicks.
			if (contactsUser.userInfo != null) {
				bindFriend(friendHolder, contactsUser, position);
			} else {
				bindEmptyFriend(friendHolder);
			}
			break;
		case 3:
			ContactHolder userHolder = (ContactHolder) holder;
			userHolder.nameView.setText(contactsUser.name);
			// The contact's action text gets a position tag and this adapter as its listener only
			// when an action listener was set.
			if (actionListener != null) {
				userHolder.actionView.setTag(position);
				userHolder.actionView.setOnClickListener(this);
			}
			userHolder.itemView.setClickable(false);
			break;
		default:
			break;
		}
	}

	private void bindFriend(EncoreFriendHolder friendHolder,
			ContactsUser contactsUser, int position) {
		UserInfo userInfo = contactsUser.userInfo;
		friendHolder.nickView.setText(userInfo.nick);
		// Joins the contacts_friend string and the address-book name with no separator; a prefix P
		// and the name Ann give PAnn.
		friendHolder.nameView.setText(context
				.getString(R.string.contacts_friend) + contactsUser.name);
		// Set back to VISIBLE because bindEmptyFriend hides the button, and this holder may be a
		// recycled blank row.
		friendHolder.focusBtn.setVisibility(View.VISIBLE);
		if (contactsUser.isFocus) {
			friendHolder.focusBtn.setType(1);
		} else {
			friendHolder.focusBtn.setType(2);
		}
		ImageLoader
				.getInstance().displayImage(userInfo.getSmallHeadImg(),
						friendHolder.icon, HSingApplication.avatarOptions);
		friendHolder.icon.setAnchorIcon(userInfo.getIdentity_icon());
		if (defaultListener != null) {
			// The position is stored as an Integer tag for onClick to unbox.
			friendHolder.itemView.setTag(position);
			friendHolder.itemView.setOnClickListener(this);
		}
		if (focusListener != null) {
			friendHolder.focusBtn.setTag(position);
			friendHolder.focusBtn.setOnClickListener(this);
		}

	}

	private void bindEmptyFriend(EncoreFriendHolder friendHolder) {
		// Clears every field bindFriend fills, including the address-book name, so a recycled
		// holder shows nothing of its previous contact.
		friendHolder.icon.setImageDrawable(null);
		friendHolder.nickView.setText("");
		friendHolder.nameView.setText("");
		friendHolder.focusBtn.setVisibility(View.GONE);
		friendHolder.itemView.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		// The tag is the position stored at bind time; for example, 2 for the third entry in
		// contacts.
		int position = (int) v.getTag();
		// The focus button is matched by its id in the encore layout, and any view id not listed,
		// here the friend row's itemView, goes to the item listener.
		switch (v.getId()) {
		case R.id.list_item_contacts_action_tv:
			if (actionListener != null) {
				actionListener.onActionClick(v, position);
			}
			break;
		case R.id.list_item_contacts_hsing_action_focusbtn:
			if (focusListener != null) {
				focusListener.onFocusClick(v, position);
			}
			break;
		default:
			if (defaultListener != null) {
				defaultListener.onItemClick(v, position);
			}
			break;
		}
	}

	/**
	 * Listeners are checked at bind time, so a listener set afterwards only reaches rows bound
	 * after it is set.
	 */
	public void setItemClickListener(OnItemClickListener listener) {
		defaultListener = listener;
	}

	public void setFocusClickListener(OnFocusClickListener listener) {
		focusListener = listener;
	}

	public void setActionClickListener(OnActionClickListener listener) {
		actionListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public interface OnFocusClickListener {
		void onFocusClick(View view, int position);
	}

	public interface OnActionClickListener {
		void onActionClick(View view, int position);
	}

	public static class SectionHolder extends RecyclerView.ViewHolder {
		TextView titleView;

		public SectionHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.section_tv);
		}

	}

	public static class ContactHolder extends RecyclerView.ViewHolder {

		TextView nameView;
		TextView actionView;

		public ContactHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView
					.findViewById(R.id.list_item_contacts_name_tv);
			actionView = (TextView) itemView
					.findViewById(R.id.list_item_contacts_action_tv);
		}

	}

	/**
	 * Holder for type 2 rows in list_item_contacts_encore: nickView holds the nickname and
	 * nameView holds the prefixed address-book name.
	 */
	public static class EncoreFriendHolder extends RecyclerView.ViewHolder {

		RoundImageView icon;

		TextView nickView;
		TextView nameView;
		FocusBtn focusBtn;

		public EncoreFriendHolder(View itemView) {
			super(itemView);
			icon = (RoundImageView) itemView
					.findViewById(R.id.list_item_contacts_hsing_portrait_iv);
			nickView = (TextView) itemView
					.findViewById(R.id.list_item_contacts_hsing_nick_tv);
			nameView = (TextView) itemView
					.findViewById(R.id.list_item_contacts_hsing_name_tv);
			focusBtn = (FocusBtn) itemView
					.findViewById(R.id.list_item_contacts_hsing_action_focusbtn);
		}

	}

}
