package com.km.kitty.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.listener.ItemActionListener;
import com.km.kitty.model.MessageItem;
import com.km.kitty.model.UserInfo;
import com.km.kitty.util.TimeFormatter;
import com.km.kitty.util.UserInfoManager;
import com.km.kitty.views.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of the notice lists (likes of my videos, gifts): the sender's avatar and name, the time,
 * the notice text, and an action area that reports R.id.msg_list_item_action_layout with the row
 * to the ItemActionListener (the screens then open the video).
 */
public class MessageListAdapter extends BaseListAdapter implements View.OnClickListener, UserInfoManager.UserInfoCallback {
	private Context context;
	private ArrayList<MessageItem> messages;
	private ItemActionListener listener;

	/**
	 * type: 1 likes, 3 gifts. Both rows look alike: the notice text says what was sent.
	 */
	public MessageListAdapter(Context context, ArrayList<MessageItem> messages, ItemActionListener listener, int type) {
		this.context = context;
		this.messages = messages;
		this.listener = listener;
		setData(messages);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.msg_notice_item, parent, false);
			convertView.findViewById(R.id.msg_list_item_action_layout).setOnClickListener(this);
		}
		MessageItem item = messages.get(position);
		((TextView) convertView.findViewById(R.id.msg_notice_item_name)).setText(item.mName);
		((TextView) convertView.findViewById(R.id.msg_notice_item_time)).setText(TimeFormatter.formatFriendlyTime(context, item.mTime));
		((TextView) convertView.findViewById(R.id.msg_notice_item_body)).setText(item.mBody);
		convertView.findViewById(R.id.msg_list_item_action_layout).setTag(position);
		RoundImageView avatar = (RoundImageView) convertView.findViewById(R.id.msg_notice_item_avatar);
		// A user not cached yet is loaded, and onUserInfoLoaded redraws the list.
		UserInfo user = UserInfoManager.getInstance().getUserInfo(item.mUid, this, null);
		if (user != null) {
			ImageLoader.getInstance().displayImage(user.getSmallHeadImg(), avatar, HSingApplication.avatarOptions);
		} else {
			avatar.setImageResource(R.drawable.default_photo);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onActionClick(v.getId(), (Integer) v.getTag());
		}
	}

	@Override
	public void onUserInfoLoaded(boolean success, UserInfo user, Object tag) {
		if (success) {
			notifyDataSetChanged();
		}
	}
}
