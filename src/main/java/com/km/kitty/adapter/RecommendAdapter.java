/*
 * Shows recommended users in a RecyclerView built on BaseRecyclerAdapter, which holds the UserInfo
 * list passed to setItems and returns entries through getItem. Every row uses one layout with
 * avatar, nick, age and sex tag, per-minute price and an online-state badge. A fresh
 * RecommendClickListener is attached to each bound avatar; that listener reads this adapter's
 * package-private context and listType fields.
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
import com.km.kitty.model.UserInfo;
import com.km.kitty.ui.base.BaseRecyclerAdapter;
import com.km.kitty.util.DensityUtils;
import com.km.kitty.views.SexTagView;
import com.km.kitty.views.RoundImageView;

import java.util.List;

public class RecommendAdapter extends BaseRecyclerAdapter {
    Context context;
    /**
     * Passed through to RecommendClickListener to pick which click event is reported; 1 reports
     * the hot-list event.
     */
    int listType;

    public RecommendAdapter(Context context, List<UserInfo> items, int listType) {
        this.context = context;
        setItems(items);
        this.listType = listType;
    }

    @Override
    protected int getItemType(int position) {
        // Every position returns the same type, so only one holder class is ever created.
        return -101;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recommend_content, parent, false);
        return new RecommendViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendViewHolder itemTypeView = (RecommendViewHolder) holder;

        UserInfo user = (UserInfo) getItem(position);
        ImageLoader.getInstance().displayImage(user.getBigHeadImg(), itemTypeView.avatar, HSingApplication.avatarOptions);
        itemTypeView.nameText.setText(user.getNick());
        itemTypeView.sexTag.setAge(user.age);
        itemTypeView.sexTag.setSex(user.sex);
        // price_per_min_d is a format string filled with user.price.
        itemTypeView.costText.setText(String.format(context.getString(R.string.price_per_min_d), user.price));

        // State 0 and any unknown value share the leave style; 1 is online and 2 is busy.
        switch (user.getState()) {
            case 0:
                itemTypeView.onlineState.setBackgroundResource(R.drawable.shape_bg_leave);
                itemTypeView.onlineState.setText(R.string.leave);
                break;
            case 1:
                itemTypeView.onlineState.setBackgroundResource(R.drawable.shape_bg_online);
                itemTypeView.onlineState.setText(R.string.online);
                break;
            case 2:
                itemTypeView.onlineState.setBackgroundResource(R.drawable.shape_bg_busy);
                itemTypeView.onlineState.setText(R.string.busy);
                break;
            default:
                itemTypeView.onlineState.setBackgroundResource(R.drawable.shape_bg_leave);
                itemTypeView.onlineState.setText(R.string.leave);
                break;
        }

        // A new listener on each bind ties the tap to this row's current user, so a recycled
        // avatar opens the right profile.
        RecommendClickListener listener = new RecommendClickListener(this, user);
        itemTypeView.avatar.setOnClickListener(listener);

    }

    class RecommendViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView avatar;

        private RoundImageView avatarBorder;

        private TextView nameText;
        private SexTagView sexTag;
        private TextView costText;
        private TextView onlineState;

        public RecommendViewHolder(View view) {
            super(view);
            avatar = (RoundImageView) view.findViewById(R.id.item_recommend_content_icon);
            avatarBorder = (RoundImageView) view.findViewById(R.id.item_recommend_content_border);
            nameText = (TextView) view.findViewById(R.id.item_recommend_content_name);
            sexTag = (SexTagView) view.findViewById(R.id.item_recommend_content_sex);
            costText = (TextView) view.findViewById(R.id.item_recommend_content_cost);
            onlineState = (TextView) view.findViewById(R.id.item_recommend_content_isonline);

            // two columns with three gaps
            ViewGroup.LayoutParams params = avatar.getLayoutParams();
            // For example, a 1080px-wide screen where each 4.67dp gap converts to 14px gives (1080
            // - 42) / 2 = 519px.
            params.height = (DensityUtils.getScreenWidth() - 3 * DensityUtils.dpToPx(4.67f)) / 2;
            avatar.requestLayout();

            ViewGroup.LayoutParams paramsBorder = avatarBorder.getLayoutParams();
            // The border is 0.33dp taller than the avatar, e.g. 519 + 1 = 520px if that converts
            // to one pixel.
            paramsBorder.height = params.height + DensityUtils.dpToPx(0.33f);
            avatarBorder.requestLayout();
        }
    }
}
