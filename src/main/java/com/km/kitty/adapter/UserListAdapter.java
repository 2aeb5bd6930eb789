/*
 * RecyclerView adapter that shows users with a focus button and a chat button, and keeps each
 * user's fan count in step with EventBus results. Each click queues the row index and notifies the
 * listener. Each of the five registered events then takes one index from the queue and adjusts
 * that user's fansNum before a full refresh. markSkipNext makes events peek instead of take, so
 * several events can apply to one click until completeAction removes it. The adapter registers
 * itself in the constructor, so release must be called to unregister it.
 */
package com.km.kitty.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.activity.BasicActivity;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.listener.ItemActionListener;
import com.km.kitty.model.UserInfo;
import com.km.kitty.util.FansManager;
import com.km.kitty.views.AreaTagView;
import com.km.kitty.views.FocusBtn;
import com.km.kitty.views.RoundImageView;
import com.km.kitty.views.SexTagView;
import com.km.kitty.views.StateTagView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Queue;

public class UserListAdapter  extends RecyclerView.Adapter<UserListAdapter.UserViewHolder>
        implements  EventBus.EventListener{

    private Context context;
    private ArrayList<UserInfo> users;
    private ItemActionListener listener;
    /**
     * Row indexes of clicks that are waiting for their result event, oldest first.
     */
    private Queue<Integer> pendingClicks;
    private boolean skipNext = false;

    public UserListAdapter(Context context, ItemActionListener listener){
        this.context = context;
        this.users = new ArrayList<UserInfo>();
        this.pendingClicks = new ArrayDeque<Integer>();
        this.listener = listener;

        // Registration starts at construction and lasts until unregisterListener or release.
        EventBus.getInstance().register(this, 3406, 3104, 3103, 3203, 3105);
    }

    public void unregisterListener(){
        EventBus.getInstance().unregister(this);
    }

    /** The rows hold nothing to stop while the screen is paused. */
    public void pause(){
    }

    public void resume(){
    }

    /** Stops the bus events; the screen calls it when it is destroyed. */
    public void release(){
        unregisterListener();
    }

    /**
     * The queued indexes refer to the old rows, so they are dropped before the list is replaced.
     */
    public void setUsers(ArrayList<UserInfo> users){
        pendingClicks.clear();
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    /**
     * Holds the head of the queue: onEvent peeks at it instead of removing it until completeAction
     * is called.
     */
    public void markSkipNext(){
        this.skipNext = true;
    }

    /**
     * Removes the held index only when skipNext was set and the queue is not empty, and then
     * always clears the flag and refreshes.
     */
    public void completeAction(){
        if(skipNext && pendingClicks != null && pendingClicks.peek() != null) {
            pendingClicks.poll();
        }
        this.skipNext = false;
        notifyDataSetChanged();
    }

    /**
     * The viewType is the row's position, because getItemViewType returns it. It is stored as the
     * view's tag before the holder is built, since the holder's constructor reads it.
     */
    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.search_userinfo_item,
                parent, false);
        view.setTag(viewType);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        bindUser(holder, users.get(position));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Giving each position its own type means a holder is never rebound to another row, so the
     * position tags set on its buttons stay correct. For example, row 3 gets type 3, and a click
     * on any of its buttons queues 3.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The focus and chat buttons are hidden for the current user's own row. For other users, the
     * focus button type is 3 when the user is focused and a friend, 1 when focused only, and 2
     * when not focused.
     */
    private void bindUser(UserViewHolder holder, UserInfo info) {
        holder.container.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(info.getSmallHeadImg(),
                holder.avatar, HSingApplication.avatarOptions);

        holder.avatar.setAnchorIcon(info.getIdentity_icon());
        holder.nickName.setText(info.nick);
        holder.sexTag.setAge(info.age);
        holder.sexTag.setSex(info.sex);

        holder.stateTag.setState(info.state);

        holder.areaTag.setArea(info.getZone());

        // do not show focus or chat button to yourself
        if(HSingApplication.getInstance().getUserId() == info.uid){
            holder.focusButton.setVisibility(View.INVISIBLE);
            holder.chatButton.setVisibility(View.INVISIBLE);
        }else {
            holder.focusButton.setVisibility(View.VISIBLE);
            holder.chatButton.setVisibility(View.VISIBLE);

            boolean isFriend = FansManager.getInstance()
                    .isFriend(info.uid);

            if (FansManager.getInstance().isFocused(info.uid)) {
                if (isFriend)
                    holder.focusButton.setType(3);
                else
                    holder.focusButton.setType(1);
            } else {
                holder.focusButton.setType(2);
            }
        }
    }

    /**
     * The context must be a BasicActivity for this cast, and events are ignored once it is
     * finishing or when no click is queued. For example, after a click on row 2 a successful 3103
     * takes index 2 and raises that user's fansNum from 10 to 11.
     */
    @Override
    public void onEvent(EventBus.EventMessage eventMessage) {
        if(!((BasicActivity)context).isFinishing()) {
            if(pendingClicks.size() < 1)
                return;

            int index = 0;
            if(skipNext) {
                index = pendingClicks.peek();
            } else {
                index = pendingClicks.poll();
            }

            // An index can outlast the rows it referred to if the list shrank, so such indexes are
            // skipped.
            if (index >= users.size())
                return;

            UserInfo user = users.get(index);

            switch (eventMessage.id) {
                case 3103:
                    if(eventMessage.success)
                        user.fansNum++;
                    break;
                case 3104:
                    // A 3104 that is already consumed returns without a refresh, but the index has
                    // already been taken from the queue unless skipNext is set.
                    if (eventMessage.isConsumed())
                        return;
                    if(eventMessage.success)
                        user.fansNum++;
                    break;
                case 3203:
                    if(eventMessage.success)
                        user.fansNum++;
                    break;
                case 3105:
                    // 3105 replaces the count with the event's data, which must be an Integer
                    // here.
                    if(eventMessage.success)
                        user.fansNum = (Integer)eventMessage.data;
                    break;
                case 3406:

                    if(eventMessage.success)
                        user.fansNum--;
                    break;
                default:
                    break;
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Holds the views of one row, with that row's fixed position as the tag of the container, the
     * focus button and the chat button.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private RelativeLayout container;
        private RoundImageView avatar;
        private TextView nickName;
        private SexTagView sexTag;
        private StateTagView stateTag;
        private AreaTagView areaTag;
        private FocusBtn focusButton;
        private Button chatButton;

        public UserViewHolder(View itemView) {
            super(itemView);
            // Unboxes the Integer that onCreateViewHolder set as the tag; a view without that tag
            // would fail here.
            int position = (int)itemView.getTag();

            container = (RelativeLayout)itemView.findViewById(R.id.item_address_book_rlayout);
            avatar = (RoundImageView)itemView.findViewById(R.id.item_address_book_avatar_riv);
            nickName = (TextView) itemView.findViewById(R.id.item_address_book_nick_tv);
            sexTag = (SexTagView) itemView.findViewById(R.id.item_address_book_sex);
            stateTag = (StateTagView) itemView.findViewById(R.id.item_address_book_state);
            areaTag = (AreaTagView) itemView.findViewById(R.id.item_address_book_area);
            focusButton = (FocusBtn) itemView.findViewById(R.id.item_address_book_focus_tv);
            chatButton = (Button) itemView.findViewById(R.id.item_address_book_chat);

            container.setTag(position);
            container.setOnClickListener(this);

            focusButton.setTag(position);
            focusButton.setOnClickListener(this);

            chatButton.setTag(position);
            chatButton.setOnClickListener(this);
        }

        /**
         * The view id tells the listener which control was clicked. The index is queued only when
         * there is a listener, so the queue holds only clicks that were reported to it.
         */
        @Override
        public void onClick(View view) {

            if (listener != null){
                pendingClicks.add((Integer)view.getTag());
                listener.onActionClick(view.getId(), (Integer)view.getTag());
            }
        }
    }
}
