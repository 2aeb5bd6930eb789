/*
 * Renders a one-to-one chat as a RecyclerView list whose rows come from a shared list of IMMessage
 * objects, choosing a layout from each message's mItemViewType: sent or received text, sent or
 * received gift, or a tip row. The adapter itself is the click and long-click listener for every
 * row. Binding stores a Boolean or Integer tag on the tappable view, and onClick and onLongClick
 * read that tag back and forward it to the ChatItemListener given through setListener. The user's
 * own avatar is read once in the constructor, while the partner avatar arrives later through
 * setPartnerInfo, which rebinds all rows.
 */
package com.km.kitty.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.model.IMMessage;
import com.km.kitty.util.BitmapUtils;
import com.km.kitty.util.TextFormatter;
import com.km.kitty.util.UserInfoManager;
import com.km.kitty.views.RoundImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener, ImageLoadingListener {

    /**
     * Callbacks through which the hosting screen reacts to taps; isSelf is true for the user's own
     * avatar and false for the partner's, and pos is the adapter position stored in the tapped
     * view's tag at bind time.
     */
    public interface ChatItemListener {
        void onPortraitClick(boolean isSelf);

        void onSendFailedClick(View v, int pos);

        void onBubbleLongClick(View v, int pos);

        void onInviteClick(View v, int pos);

        void onShareBubbleClick(View v, int pos);
    }

    /**
     * Gives every item the same padding on all four sides, read once from the _16px dimension when
     * the decoration is built.
     */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private int padding;

        public ItemSpacingDecoration() {
            padding = HSingApplication.getInstance().getResources().getDimensionPixelSize(R.dimen._16px);
        }

        /**
         * Overrides the deprecated position-based overload; the rect is the same for every
         * position, so itemPosition and parent play no part.
         */
        @Deprecated
        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.set(padding, padding, padding, padding);
        }
    }

    /**
     * The progress bar and failure icon are shown or hidden from the message status on every bind.
     */
    private static class TextSendViewHolder extends RecyclerView.ViewHolder {

        RoundImageView portrait;
        TextView bubbleText;
        ProgressBar sendProgress;
        ImageView sendFailed;

        public TextSendViewHolder(View itemView) {
            super(itemView);
            portrait = (RoundImageView) itemView.findViewById(R.id.item_private_chat_portrait);
            bubbleText = (TextView) itemView.findViewById(R.id.item_private_chat_text_bubble);
            sendProgress = (ProgressBar) itemView.findViewById(R.id.item_private_chat_text_send_progress);
            sendFailed = (ImageView) itemView.findViewById(R.id.item_private_chat_text_send_failed);
        }
    }

    private static class TextReceiveViewHolder extends RecyclerView.ViewHolder {

        RoundImageView portrait;
        TextView bubbleText;

        public TextReceiveViewHolder(View itemView) {
            super(itemView);
            portrait = (RoundImageView) itemView.findViewById(R.id.item_private_chat_portrait);
            bubbleText = (TextView) itemView.findViewById(R.id.item_private_chat_text_bubble);
        }
    }

    private static class GiftReceiveViewHolder extends RecyclerView.ViewHolder {

        RoundImageView portrait;
        TextView bubbleText;
        RelativeLayout bubbleLayout;
        ImageView giftImage;
        TextView giftCount;

        public GiftReceiveViewHolder(View itemView) {
            super(itemView);
            portrait = (RoundImageView) itemView.findViewById(R.id.item_private_chat_portrait);
            bubbleText = (TextView) itemView.findViewById(R.id.item_private_chat_text_bubble);
            giftImage = (ImageView) itemView.findViewById(R.id.item_private_chat_gift_iv);
            giftCount = (TextView) itemView.findViewById(R.id.item_private_chat_gift_count_tv);
            bubbleLayout = (RelativeLayout) itemView.findViewById(R.id.item_private_chat_text_bubble_rl);
        }
    }

    /**
     * Uses the same view ids as the text send row for portrait, bubble, progress and failure icon,
     * so onClick handles this row's failure icon through the same case.
     */
    private static class GiftSendViewHolder extends RecyclerView.ViewHolder {

        RoundImageView portrait;
        TextView bubbleText;
        RelativeLayout bubbleLayout;
        ProgressBar sendProgress;
        ImageView sendFailed;

        ImageView giftImage;
        TextView giftNum;

        public GiftSendViewHolder(View itemView) {
            super(itemView);
            portrait = (RoundImageView) itemView.findViewById(R.id.item_private_chat_portrait);
            bubbleText = (TextView) itemView.findViewById(R.id.item_private_chat_text_bubble);
            sendProgress = (ProgressBar) itemView.findViewById(R.id.item_private_chat_text_send_progress);
            sendFailed = (ImageView) itemView.findViewById(R.id.item_private_chat_text_send_failed);
            giftImage = (ImageView) itemView.findViewById(R.id.item_private_chat_gift_iv);
            giftNum = (TextView) itemView.findViewById(R.id.item_private_chat_gift_num_tv);
            bubbleLayout = (RelativeLayout) itemView.findViewById(R.id.item_private_chat_text_bubble_rl);
        }
    }

    /**
     * Serves all three tip codes; only the icon visibility and the text differ between them.
     */
    private static class TipViewHolder extends RecyclerView.ViewHolder {

        private ImageView tipIcon;
        private TextView tipText;

        public TipViewHolder(View itemView) {
            super(itemView);
            tipIcon = (ImageView) itemView.findViewById(R.id.tip_iv);
            tipText = (TextView) itemView.findViewById(R.id.tip_tv);
        }
    }

    /**
     * Kept by reference, not copied, so after the caller changes this list it must notify the
     * adapter before the rows update.
     */
    private ArrayList<IMMessage> messages;

    /**
     * Application context, used for inflating rows and for string lookups.
     */
    private Context context = HSingApplication.getInstance();
    private String selfHeadImg;
    /**
     * Null until setPartnerInfo runs.
     */
    private String partnerHeadImg;
    private String selfIdentityIcon;
    private String partnerIconUrl;

    private ChatItemListener listener;

    private LayoutInflater inflater = LayoutInflater.from(context);

    public PrivateChatAdapter(ArrayList<IMMessage> messages) {
        this.messages = messages;

        // Own avatar and identity icon are read once here, so a later change to the current user
        // does not reach this adapter.
        selfHeadImg = UserInfoManager.getInstance().getCurrentUser().getSmallHeadImg();
        selfIdentityIcon = UserInfoManager.getInstance().getCurrentUser().getIdentity_icon();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view-type code comes straight from the message; onCreateViewHolder and
        // onBindViewHolder switch on the same numbers and must stay in step, because bind casts
        // the holder to the class that create built for that code.
        return messages.get(position).mItemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (type) {
            case 0: // text sent
                view = inflater.inflate(R.layout.item_private_chat_text_send, parent, false);
                holder = new TextSendViewHolder(view);
                break;

            case 1: // text received
                view = inflater.inflate(R.layout.item_private_chat_text_receive, parent, false);
                holder = new TextReceiveViewHolder(view);
                break;


            // Three tip codes share one layout.
            case 6: // tips
            case 13:
            case 19:
                view = inflater.inflate(R.layout.layout_chat_tip_view, parent, false);
                holder = new TipViewHolder(view);
                break;
            case 20: // gift sent
                view = inflater.inflate(R.layout.item_private_chat_gift_send, parent, false);
                holder = new GiftSendViewHolder(view);
                break;
            case 21: // gift received
                view = inflater.inflate(R.layout.item_private_chat_gift_receive, parent, false);
                holder = new GiftReceiveViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IMMessage message = messages.get(position);

        switch (getItemViewType(position)) {
            case 0:
                bindTextSend((TextSendViewHolder) holder, message, position);
                break;
            case 1:
                bindTextReceive((TextReceiveViewHolder) holder, message, position);
                break;

            case 20:
                bindGiftSend((GiftSendViewHolder) holder, message, position);

                break;
            case 21:
                bindGiftReceive(message, (GiftReceiveViewHolder) holder, position);
                break;
            case 6:
                // Code 6 shows the message body with no icon; 13 and 19 show the icon, with text
                // from message.info or a fixed version-too-low string.
                bindTip((TipViewHolder) holder, false, message.body);
                break;
            case 13:
                bindTip((TipViewHolder) holder, true, message.info);
                break;
            case 19:
                bindTip((TipViewHolder) holder, true, HSingApplication.getInstance().getString(R.string.video_your_version_too_low));
                break;
        }
    }

    private void bindGiftReceive(IMMessage message, GiftReceiveViewHolder viewHolder, int position) {
        // Name and count are blanked first, so a recycled row never shows the previous gift when a
        // key is absent from message.info.
        String bubbleTextStr = "";
        viewHolder.bubbleText.setText(bubbleTextStr);
        viewHolder.giftCount.setText("");
        try {
            // message.info holds the gift as JSON and each key is optional here; for example
            // {"giftCount":3} sets only "X3" and leaves the name text empty.
            JSONObject jsonObject = new JSONObject(message.info);
            if (jsonObject.has("giftName")) {
                bubbleTextStr = HSingApplication.getInstance().getString(R.string.send_you) + " " + jsonObject.get("giftName");
                viewHolder.bubbleText.setText(TextFormatter.format(context, bubbleTextStr, 24));
            }
            if (jsonObject.has("giftCount")) {
                viewHolder.giftCount.setText("X" + jsonObject.get("giftCount"));
            }
            if (jsonObject.has("giftUrl")) {
                ImageLoader.getInstance().displayImage((String) jsonObject.get("giftUrl"),
                        viewHolder.giftImage, HSingApplication.giftOptions);
            }
            // false marks the partner's avatar for onPortraitClick.
            viewHolder.portrait.setTag(false);
            viewHolder.portrait.setOnClickListener(this);
            ImageLoader.getInstance().displayImage(partnerHeadImg, viewHolder.portrait, HSingApplication.avatarOptions);

            // The position tag goes on the whole bubble layout and is read back in onLongClick's
            // bubble_rl case.
            viewHolder.bubbleLayout.setTag(position);
            viewHolder.bubbleLayout.setOnLongClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void bindGiftSend(GiftSendViewHolder holder, IMMessage message, int position) {

        String bubbleTextStr = "";
        String giftUrl = "";
        int giftNum = 0;
        String giftName = "";
        try {
            // getString and getInt throw on a missing key, so reading stops at the first absent
            // one and the later fields keep their defaults; info without giftCount leaves giftNum
            // 0 and giftName empty, giving "X0" and a bubble of only the send_to text.
            JSONObject jsonObject = new JSONObject(message.info);
            giftUrl = jsonObject.getString("giftUrl");
            giftNum = jsonObject.getInt("giftCount");
            giftName = jsonObject.getString("giftName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // true marks the user's own avatar for onPortraitClick.
        holder.portrait.setTag(true);
        holder.portrait.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(selfHeadImg, holder.portrait, HSingApplication.avatarOptions);
        bubbleTextStr = HSingApplication.getInstance().getString(R.string.send_to) + " " + giftName;
        holder.bubbleText.setText(TextFormatter.format(context, bubbleTextStr, 24));

        holder.bubbleLayout.setTag(position);
        holder.bubbleLayout.setOnLongClickListener(this);
        ImageLoader.getInstance().displayImage(giftUrl, holder.giftImage, HSingApplication.giftOptions);
        holder.giftNum.setText("X" + giftNum);

        // 7: sending, 6: send failed
        if (message.status == 7) {
            holder.sendProgress.setVisibility(View.VISIBLE);

            holder.sendFailed.setVisibility(View.GONE);
        } else if (message.status == 6) {
            holder.sendProgress.setVisibility(View.GONE);
            holder.sendFailed.setVisibility(View.VISIBLE);
            // Only the failed icon gets a position tag and click listener; onClick reads that tag
            // to call onSendFailedClick for this row.
            holder.sendFailed.setTag(position);
            holder.sendFailed.setOnClickListener(this);
        } else {
            // Any status other than 7 or 6 hides both indicators.
            holder.sendProgress.setVisibility(View.GONE);
            holder.sendFailed.setVisibility(View.GONE);
        }
    }

    /**
     * isError only controls whether the icon is shown; the text is set as given.
     */
    private void bindTip(TipViewHolder holder, boolean isError, String tip) {

        if (isError) {
            holder.tipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tipIcon.setVisibility(View.GONE);
        }

        holder.tipText.setText(tip);
    }

    private void bindTextSend(TextSendViewHolder holder, IMMessage message, int position) {

        holder.portrait.setTag(true);
        holder.portrait.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(selfHeadImg, holder.portrait, HSingApplication.avatarOptions);

        // Unlike gift rows, text rows put the long-click and position tag on the text view itself,
        // matching onLongClick's item_private_chat_text_bubble case.
        holder.bubbleText.setText(TextFormatter.format(context, message.body, 24));
        holder.bubbleText.setTag(position);
        holder.bubbleText.setOnLongClickListener(this);

        // 7: sending, 6: send failed
        if (message.status == 7) {
            holder.sendProgress.setVisibility(View.VISIBLE);

            holder.sendFailed.setVisibility(View.GONE);
        } else if (message.status == 6) {
            holder.sendProgress.setVisibility(View.GONE);
            holder.sendFailed.setVisibility(View.VISIBLE);
            holder.sendFailed.setTag(position);
            holder.sendFailed.setOnClickListener(this);
        } else {
            holder.sendProgress.setVisibility(View.GONE);
            holder.sendFailed.setVisibility(View.GONE);
        }
    }

    private void bindTextReceive(TextReceiveViewHolder holder, IMMessage message, int position) {

        // false marks the partner's avatar; the image is partnerHeadImg as last set through
        // setPartnerInfo.
        holder.portrait.setTag(false);
        holder.portrait.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(partnerHeadImg, holder.portrait, HSingApplication.avatarOptions);

        holder.bubbleText.setText(TextFormatter.format(context, message.body, 24));
        holder.bubbleText.setTag(position);
        holder.bubbleText.setOnLongClickListener(this);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    /**
     * Replaces the image with BitmapUtils.blur's result for radius argument 6, but only if the
     * view's tag still equals the loaded URI, so a view rebound to another image in the meantime
     * keeps its own picture.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (imageUri.equals(view.getTag())) {
            ImageView imageView = (ImageView) view;
            imageView.setImageBitmap(BitmapUtils.blur(loadedImage, 6));
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onClick(View v) {
        // Without a listener taps are ignored. Each case casts the tag back to the type bound for
        // that id: Boolean for portraits, Integer positions for the rest.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.item_private_chat_portrait:
                    boolean isSelf = (Boolean) v.getTag();
                    listener.onPortraitClick(isSelf);
                    break;

                case R.id.item_private_chat_text_send_failed:
                    int position = (Integer) v.getTag();
                    listener.onSendFailedClick(v, position);
                    break;
                case R.id.item_private_chat_invite_bubble:
                    int pos = (Integer) v.getTag();
                    listener.onInviteClick(v, pos);
                    break;
                case R.id.item_private_chat_share_bubble:
                    int shareBubblePos = (Integer) v.getTag();
                    listener.onShareBubbleClick(v, shareBubblePos);
                    break;


            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true only when a bubble long-press is forwarded, which consumes it; otherwise
        // false leaves the press to normal handling.
        boolean result = false;
        if (listener != null) {
            switch (v.getId()) {
                case R.id.item_private_chat_text_bubble_rl:
                    int position = (Integer) v.getTag();
                    listener.onBubbleLongClick(v, position);

                    result = true;
                    break;
                case R.id.item_private_chat_text_bubble:
                    position = (Integer) v.getTag();
                    listener.onBubbleLongClick(v, position);

                    result = true;
                    break;
            }
        }
        return result;
    }

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    /**
     * notifyDataSetChanged rebinds every row, so received rows already on screen pick up the
     * partner avatar.
     */
    public void setPartnerInfo(String headImg, String iconUrl) {
        partnerHeadImg = headImg;
        partnerIconUrl = iconUrl;

        notifyDataSetChanged();
    }
}
