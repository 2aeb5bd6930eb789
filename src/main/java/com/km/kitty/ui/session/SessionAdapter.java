/*
 * Binds session rows for a RecyclerView list, one layout for every row. Rows of type 103, 102 and
 * 98 get a fixed title and icon, and every other type is a user session bound by uid.
 * onBindItemViewHolder fills the holder from the sessions list and sets the unread badge. For user
 * sessions it looks up a UserInfo and, if one comes back, starts an avatar load through
 * SessionImageListener. That listener checks the icon's tag against the loaded URI. Clicks and
 * long clicks go to the two listeners passed in, with the row position read from the item view's
 * tag.
 */
package com.km.kitty.ui.session;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.listener.ItemActionListener;
import com.km.kitty.listener.SessionEventListener;
import com.km.kitty.ui.base.BaseRecyclerAdapter;
import com.km.kitty.util.UserInfoManager;
import com.km.kitty.util.DensityUtils;
import com.km.kitty.util.TimeFormatter;
import com.km.kitty.util.TextFormatter;
import com.km.kitty.model.SessionItem;
import com.km.kitty.model.UserInfo;
import com.km.kitty.views.RoundImageView;

import java.util.ArrayList;

public class SessionAdapter extends BaseRecyclerAdapter {

	private Context context;
	private ItemActionListener listener;
	private SessionEventListener longClickListener;
	/**
	 * The same list is passed to setItems. onBindItemViewHolder reads rows from this field by
	 * position, so both must refer to one list.
	 */
	private ArrayList<SessionItem> sessions;
	/**
	 * Unread count for the type 103 row only. It overwrites that row's own mUnReadCount on every
	 * bind.
	 */
	private int unreadCount = 0;
	
	public SessionAdapter(Context context,
			ArrayList<SessionItem> data, ItemActionListener listener,
			SessionEventListener longClickListener) {
		this.context = context;
		this.sessions = data;
		this.listener=listener;
		this.longClickListener=longClickListener;
		setItems(data);
	}

	@Override
	protected int getItemType(int pos) {
		// A single view type, so every row is inflated from msg_list_item and cast to
		// SessionViewHolder.
		return 0;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent,
			int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.msg_list_item, parent, false);
        return new SessionViewHolder(view);
	}

	@Override
	protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		final SessionViewHolder viewHolder = (SessionViewHolder) holder;
		// The click handlers read this tag back as an Integer to report the row position.
		viewHolder.itemView.setTag(position);
		SessionItem item = sessions.get(position);
		// Holders are recycled across row types, so each branch rewrites the title and badge
		// layout rules, visibilities and tags left by the last bind. An anchor of 0 in addRule
		// removes that rule.
		switch(item.mType){
		case 103:
			viewHolder.setItemTag(String.valueOf(item.mType));
			viewHolder.titleView.setText(R.string.visitor);
			RelativeLayout.LayoutParams visitorParams = (RelativeLayout.LayoutParams) viewHolder.titleView.getLayoutParams();
			visitorParams.addRule(RelativeLayout.ALIGN_TOP, 0);
			visitorParams.addRule(RelativeLayout.CENTER_VERTICAL);
			viewHolder.titleView.setLayoutParams(visitorParams);
			
			RelativeLayout.LayoutParams visitorIncreaseParams = (RelativeLayout.LayoutParams) viewHolder.unreadBadge.getLayoutParams();
			visitorIncreaseParams.addRule(RelativeLayout.BELOW, 0);
			visitorIncreaseParams.addRule(RelativeLayout.CENTER_VERTICAL);		
			viewHolder.unreadBadge.setLayoutParams(visitorIncreaseParams);
			viewHolder.icon.setTag(String.valueOf(item.mType));
			viewHolder.icon.setImageResource(R.drawable.visitor);
			viewHolder.actionView.setVisibility(View.GONE);
			viewHolder.timeView.setVisibility(View.GONE);
			// The adapter-wide count replaces the item's own count. The badge code below then
			// reads this value.
			item.mUnReadCount=unreadCount;

			// The arrow shows only when nothing is unread. For example, setUnreadCount(3) hides it
			// and the badge shows "3".
			if(item.mUnReadCount==0){
				viewHolder.arrowView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.arrowView.setVisibility(View.GONE);
			}
			break;
		case 102:
			viewHolder.setItemTag(String.valueOf(item.mType));

			viewHolder.titleView.setText(R.string.announcement);
			// With no body the title is centred vertically. Otherwise it is aligned to the icon
			// top so the body text fits below it.
			if(TextUtils.isEmpty(item.mBody)){
				RelativeLayout.LayoutParams noticeParams = (RelativeLayout.LayoutParams) viewHolder.titleView.getLayoutParams();
				noticeParams.addRule(RelativeLayout.ALIGN_TOP, 0);
				noticeParams.addRule(RelativeLayout.CENTER_VERTICAL);
				viewHolder.titleView.setLayoutParams(noticeParams);
			}else{
				RelativeLayout.LayoutParams noticeParams = (RelativeLayout.LayoutParams) viewHolder.titleView.getLayoutParams();
				noticeParams.addRule(RelativeLayout.ALIGN_TOP, R.id.msg_list_item_icon);
				viewHolder.titleView.setLayoutParams(noticeParams);
			}
			
			RelativeLayout.LayoutParams noticeIncreaseParams = (RelativeLayout.LayoutParams) viewHolder.unreadBadge.getLayoutParams();
			noticeIncreaseParams.addRule(RelativeLayout.BELOW, 0);
			noticeIncreaseParams.addRule(RelativeLayout.CENTER_VERTICAL);	
			viewHolder.unreadBadge.setLayoutParams(noticeIncreaseParams);
			
			viewHolder.icon.setTag(String.valueOf(item.mType));
			viewHolder.icon.setImageResource(R.drawable.notice);
			viewHolder.actionView.setVisibility(View.VISIBLE);
			viewHolder.actionView.setText(item.mBody);
			viewHolder.timeView.setVisibility(View.GONE);
			viewHolder.arrowView.setVisibility(View.VISIBLE);
			break;
		case 98:
			viewHolder.setItemTag(String.valueOf(item.mType));
			viewHolder.titleView.setText(R.string.new_fans);
			
			RelativeLayout.LayoutParams fansParams = (RelativeLayout.LayoutParams) viewHolder.titleView.getLayoutParams();
			fansParams.addRule(RelativeLayout.ALIGN_TOP, R.id.msg_list_item_icon);
			viewHolder.titleView.setLayoutParams(fansParams);
			
			RelativeLayout.LayoutParams fansIncreaseParams = (RelativeLayout.LayoutParams) viewHolder.unreadBadge.getLayoutParams();
			// The badge sits under the time text with an 8dp gap, as in user session rows.
			fansIncreaseParams.addRule(RelativeLayout.BELOW, R.id.msg_list_item_time);
			fansIncreaseParams.topMargin=DensityUtils.dpToPx(8.0F);
			viewHolder.unreadBadge.setLayoutParams(fansIncreaseParams);

			viewHolder.icon.setTag(String.valueOf(item.mType));
			viewHolder.icon.setImageResource(R.drawable.session_fans);
			viewHolder.actionView.setVisibility(View.VISIBLE);
			viewHolder.actionView.setText(item.mName+" "+item.mBody);
			viewHolder.timeView.setVisibility(View.VISIBLE);
			viewHolder.timeView.setText(TimeFormatter.formatFriendlyTime(context, item.mTime));
			viewHolder.arrowView.setVisibility(View.GONE);
			break;
		default:
			// The uid string is the key that bindUserInfo checks before it writes user data into
			// this holder.
			viewHolder.setItemTag(String.valueOf(item.mUid));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.titleView.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_TOP, R.id.msg_list_item_icon);
			viewHolder.titleView.setLayoutParams(params);

			RelativeLayout.LayoutParams paramsIncrease = (RelativeLayout.LayoutParams) viewHolder.unreadBadge.getLayoutParams();
			paramsIncrease.addRule(RelativeLayout.BELOW, R.id.msg_list_item_time);
			paramsIncrease.topMargin=DensityUtils.dpToPx(8.0F);
			viewHolder.unreadBadge.setLayoutParams(paramsIncrease);
				viewHolder.actionView.setVisibility(View.VISIBLE);
				viewHolder.actionView.setText(TextFormatter.format(context, item.mBody, 18));
				viewHolder.timeView.setVisibility(View.VISIBLE);
				viewHolder.timeView.setText(TimeFormatter.formatFriendlyTime(context, item.mTime));
				viewHolder.arrowView.setVisibility(View.GONE);
			// Name and avatar are bound from user info when it is returned, else from the session.
			UserInfo user = UserInfoManager.getInstance().getUserInfo(item.mUid, null, null, false, false);
			if ( user!=null ){
			
				bindUserInfo(viewHolder, item, user);
			} else {
				viewHolder.titleView.setText(item.mName);
				// Clear the tag so it holds no avatar URL from an earlier bind of this recycled
				// holder.
				viewHolder.icon.setTag(null);
				viewHolder.icon.setImageResource(R.drawable.ic_user_space_avatar_small);
			}
			
			
			break;
		}
		// Type 102 shows "new" for any positive count. Other types show the number, capped as
		// text, so 150 shows "99+" and 42 shows "42".
		int newCount = item.mUnReadCount;
		if ( newCount > 0 ) {
			if(item.mType==102){
				viewHolder.unreadBadge.setText("new");
			}else if ( newCount > 99 ) {
				viewHolder.unreadBadge.setText("99+");
			}else{
				viewHolder.unreadBadge.setText(String.valueOf(newCount));			
			}
			viewHolder.unreadBadge.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so views laid out against it
			// don't move.
			viewHolder.unreadBadge.setVisibility(View.INVISIBLE);
		}    	
			     	
	}
	
	/**
	 * Stores the count for the type 103 row, then calls refresh so rows are bound again and pick
	 * it up.
	 */
	public void setUnreadCount(int count){
		unreadCount=count;
		refresh();
	}
	
/**
 * Writes nick, identity icon and avatar into the holder, but only for user sessions whose uid
 * string still matches the holder's tag. For types 103, 98 and 102 it returns without binding
 * anything, whether or not the tag matches.
 */
private void bindUserInfo(SessionViewHolder holder, SessionItem msg, UserInfo user) {
		
		if(user==null){
			return;
		}
		
		if (msg.mType == 103 || msg.mType == 98 || msg.mType == 102) {
			if(String.valueOf(msg.mType).equals(holder.getItemTag())){
			} else {
				return;
			}
		} else {
			// only bind when the holder still shows this user's session
			if ( String.valueOf(msg.mUid).equals(holder.getItemTag())) {				
				// The avatar URL goes into the icon tag before the load starts.
				// SessionImageListener compares the loaded URI against this tag to tell whether
				// the holder still shows this user.
				holder.icon.setTag(user.getSmallHeadImg());
				holder.icon.setAnchorIcon(user.getIdentity_icon());
				holder.titleView.setText(user.nick);
				ImageLoader.getInstance().displayImage(user.getSmallHeadImg(),
						holder.icon, HSingApplication.avatarOptions,
						new SessionImageListener(this));
			}
		}
	}

	/**
	 * Caches the row's views once per holder and sends item clicks and long clicks to the
	 * adapter's listeners.
	 */
	class SessionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        RoundImageView icon;            // 头像
        TextView unreadBadge;       // 未读消息条数标记
        TextView titleView;        // 标题
        TextView actionView;
        TextView timeView;          // 时间
    	ImageView arrowView;
    	
    	/**
    	 * Either the type number as a string for special rows or the uid as a string for user
    	 * sessions, set on each bind.
    	 */
    	Object tag;
    	
    	public SessionViewHolder(View itemView){
    		super(itemView);
    		icon = (RoundImageView) itemView.findViewById(R.id.msg_list_item_icon);
    		unreadBadge = (TextView) itemView.findViewById(R.id.msg_list_item_unread);
    		titleView = (TextView) itemView.findViewById(R.id.msg_list_item_title);
    		actionView = (TextView) itemView.findViewById(R.id.msg_list_item_action);
    		timeView = (TextView) itemView.findViewById(R.id.msg_list_item_time);
    		arrowView = (ImageView) itemView.findViewById(R.id.msg_list_item_arrow);
    		itemView.setOnClickListener(this);
    		itemView.setOnLongClickListener(this);
    	}
    	
    	public void setItemTag(Object tag) {
			this.tag = tag;
		}

		public Object getItemTag() {
			return tag;
		}
    	

    	
    	
		@Override
		public boolean onLongClick(View v) {
			// Returns the listener's result. With no listener it returns false, so the long click
			// is not consumed.
			if(longClickListener!=null){
				// v is the itemView, whose tag is the position set in onBindItemViewHolder.
				return longClickListener.onItemLongClick(v.getId(), (Integer) v.getTag());
			}
			return false;
		}

		@Override
		public void onClick(View v) {
			if(listener!=null){
				// Passes the item view's id and the position stored in its tag at bind time.
				listener.onActionClick(v.getId(), (Integer) v.getTag());
			}
		}
    }
	
	
}
