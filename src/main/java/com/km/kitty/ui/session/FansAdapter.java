/*
 * Recycler adapter for the new-fans list. Each row shows a follower's avatar, name and age, a
 * friendly time followed by the focus_you string, a chat button and a follow-state button. User
 * details come from the user-info manager: when it returns a user, the row is filled at once;
 * otherwise placeholders are shown and a callback fills the row later, unless the row has been
 * rebound to another message. Chat taps open a private chat directly, follow taps go to the
 * ItemActionListener, and row taps and long presses are forwarded to AdapterView-style listeners
 * through small listeners created for each position.
 */
package com.km.kitty.ui.session;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.activity.PrivateChatActivity;
import com.km.kitty.listener.ItemActionListener;
import com.km.kitty.model.MessageItem;
import com.km.kitty.model.UserInfo;
import com.km.kitty.ui.base.BaseRecyclerAdapter;
import com.km.kitty.util.FansManager;
import com.km.kitty.util.TimeFormatter;
import com.km.kitty.util.UserInfoManager;
import com.km.kitty.views.FocusBtn;
import com.km.kitty.views.RoundImageView;
import com.km.kitty.views.SexTagView;

import java.util.ArrayList;

public class FansAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    /**
     * Click handlers index this list by the positions captured at bind time, so it must stay in
     * step with the data given to setData.
     */
    private ArrayList<MessageItem> items;
    private Context context;
    private ItemActionListener actionListener;
    /**
     * Package-private so that FansClickListener and FansLongClickListener can read these at click
     * time; while one is null, the matching gesture is ignored.
     */
    AdapterView.OnItemClickListener itemClickListener;
    AdapterView.OnItemLongClickListener itemLongClickListener;
    private ForegroundColorSpan grayTextSpan = new ForegroundColorSpan(0xFFA19FAA);
    private ForegroundColorSpan blueTextSpan = new ForegroundColorSpan(0xFF27C2A3);

    public FansAdapter(Context context, ArrayList<MessageItem> items, ItemActionListener actionListener) {
        this.context = context;
        this.items = items;
        this.actionListener = actionListener;
        setData(items);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    // class for the view holder
    final class FansViewHolder extends RecyclerView.ViewHolder {
        RoundImageView avatar;
        TextView nameView;
        TextView contentView;
        ImageView chatView;
        FocusBtn focusView;
        SexTagView sexView;

        public FansViewHolder(View itemView) {
            super(itemView);

            avatar = (RoundImageView) itemView.findViewById(R.id.item_new_fans_icon);
            nameView = (TextView) itemView.findViewById(R.id.item_new_fans_name);
            contentView = (TextView) itemView.findViewById(R.id.item_new_fans_content);
            chatView = (ImageView) itemView.findViewById(R.id.item_new_fans_chat);
            focusView = (FocusBtn) itemView.findViewById(R.id.item_new_fans_focus);
            sexView = (SexTagView) itemView.findViewById(R.id.item_new_fans_sex);
        }
    }

    /**
     * Remembers which holder and message a user-info lookup was started for, so a late result can
     * be checked against the row's current tag.
     */
    private final class UserInfoCallback implements UserInfoManager.UserInfoCallback {

        private FansViewHolder holder;
        private MessageItem message;

        public UserInfoCallback(FansViewHolder holder, MessageItem message) {
            this.holder = holder;
            this.message = message;

        }

        @Override
        public void onUserInfoLoaded(boolean success, UserInfo userInfo, Object obj) {
            // The holder may have been bound to another message since the lookup started.
            if(success && holder.itemView.getTag() == message) {
                bindUserInfo(holder, message, userInfo);
            }
        }
    }

    /**
     * Loads the small head image through the shared image loader with the app's avatar options,
     * then sets the anchor icon, nickname and age. A null user leaves whatever the row already
     * shows.
     */
    private void bindUserInfo(FansViewHolder viewHolder, MessageItem item, UserInfo user) {
        if(user != null) {
            ImageLoader.getInstance().displayImage(user.getSmallHeadImg(), viewHolder.avatar,
                    HSingApplication.avatarOptions);
            viewHolder.avatar.setAnchorIcon(user.getIdentity_icon());

            viewHolder.nameView.setText(user.nick);
            viewHolder.sexView.setAge(user.age);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the adapter position stored during binding; for example, tapping chat on the
        // third row gives 2, and items.get(2) supplies the uid and nick extras.
        int position = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.item_new_fans_chat:
                Intent intent = new Intent(context,PrivateChatActivity.class);
                intent.putExtra("extra_opposite_uid", items.get(position).mUid);
                intent.putExtra("extra_opposite_nick", items.get(position).mName);
                context.startActivity(intent);
                break;
            // The follow button changes no state here; the listener receives the view id and the
            // position and decides what to do.
            case R.id.item_new_fans_focus:
                if (actionListener != null) {
                    actionListener.onActionClick(v.getId(), position);
                }
                break;
        }
    }

    @Override
    protected int getItemType(int which) {
        // Every row uses the same layout, so a single view type is returned.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout_* attributes are not applied
        // against the RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_new_fans, null);
        return new FansViewHolder(itemView);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        FansViewHolder viewHolder = (FansViewHolder) holder;

        // initialize the item view
        MessageItem item = items.get(position);
        // The tag is the MessageItem itself, compared by identity in UserInfoCallback; rebinding
        // replaces it, so a late result for the old item is dropped.
        viewHolder.itemView.setTag(item);

        // The text is the friendly time, two spaces, then the focus_you string.
        viewHolder.contentView.setText(TimeFormatter.formatFriendlyTime(context, item.mTime) + "  " + context.getResources().getString(R.string.focus_you));

        // get the user info
        UserInfo user = UserInfoManager.getInstance().getUserInfo(item.mUid, new UserInfoCallback(viewHolder, item), null);
        // A callback is passed on every bind. A returned user is bound right away; otherwise the
        // default avatar and the stored name stay until a successful callback for this same item.
        if (user != null) {
            bindUserInfo(viewHolder, item, user);
        } else {
            viewHolder.avatar.setImageResource(R.drawable.ic_user_space_avatar_small);
            viewHolder.nameView.setText(item.mName);
        }

        // initialize the focus button
        if (FansManager.getInstance().isFocused(item.mUid)) {
            // the user has already been watched
            if (FansManager.getInstance().isFriend(item.mUid)) {
                // Followed and friend gives type 3, followed only gives 1, and not followed gives
                // 2; what each type looks like is decided inside FocusBtn.
                viewHolder.focusView.setType(3);
            } else {
                viewHolder.focusView.setType(1);
            }
        } else {
            // the user has not been watched
            viewHolder.focusView.setType(2);
        }
        // Positions are stored as tags so that the adapter can act as the one shared click
        // listener; items inserted or removed without a rebind leave these positions out of date.
        viewHolder.focusView.setTag(position);
        viewHolder.focusView.setOnClickListener(this);
        viewHolder.chatView.setTag(position);
        viewHolder.chatView.setOnClickListener(this);

        // New listener objects are created on every bind, each holding the position for this bind.
        viewHolder.itemView.setOnLongClickListener(new FansLongClickListener(this, position));
        viewHolder.itemView.setOnClickListener(new FansClickListener(this, position));
    }
}
