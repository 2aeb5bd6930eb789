/*
 * Feeds a RecyclerView of video posts, binding each row's author header, description tag, counters
 * and an inline video player. Playback runs as a state machine: play, pause, stop and the player
 * callback write a code into VideoItem.mState and rebind the row, and bind then acts on that code
 * by starting a load or download, pausing, stopping, or swapping the cover and loading views.
 * playingPosition and playingHolder tie the download and player callbacks to the row that is
 * playing, and play stops the previous row before it starts another. autoPlayVisible picks which
 * row plays from where each child sits on screen. Like, follow and unfollow requests go out
 * through PraiseManager and FansManager, and their results return through the listeners registered
 * in the constructor, which release removes.
 */
package com.km.kitty.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.dispatch.EventBus.EventMessage;
import com.km.kitty.model.FriendsSongLikeItem;
import com.km.kitty.model.VideoItem;
import com.km.kitty.social.PraiseManager;
import com.km.kitty.ui.activity.UserSpaceActivity;
import com.km.kitty.ui.activity.WorkDetailActivity;
import com.km.kitty.util.ActivityUtil;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.CountFormatter;
import com.km.kitty.util.DensityUtils;
import com.km.kitty.util.DownloadConfig;
import com.km.kitty.util.FansManager;
import com.km.kitty.util.ShareHelper;
import com.km.kitty.util.TimeFormatter;
import com.km.kitty.social.CacheManager;
import com.km.kitty.util.DownloadCallbacks;
import com.km.kitty.util.net.FileDownloader;
import com.km.kitty.util.NetworkUtil;
import com.km.kitty.util.stat.ViewStatReporter;
import com.km.kitty.views.ConfirmDialog;
import com.km.kitty.views.FocusBtn;
import com.km.kitty.views.RoundImageView;
import com.km.kitty.views.TagClickSpan;
import com.km.kitty.views.ToastUtil;
import com.km.kitty.widget.exo.ExoVideoListeners;
import com.km.kitty.widget.exo.ExoVideoView;

import java.util.ArrayList;
import java.util.Random;

public class FocusVideoAdapter extends BaseRecyclerAdapter<VideoItem> implements View.OnClickListener, EventBus.EventListener, PraiseManager.PraiseListener,
        DownloadCallbacks.DownloadCallback, ExoVideoListeners.VideoViewCallback{

    private ArrayList<VideoItem> items;
    /**
     * Context for dialogs, intents and strings; release sets it to null, and the download
     * callbacks check for null and isFinishing before they touch views.
     */
    private Activity activity;

    protected LayoutInflater inflater;
    /**
     * Holder of the row that is playing, captured in bind when its item enters state 11; the
     * download callbacks update its loading text and start its player.
     */
    private VideoViewHolder playingHolder;
    /**
     * Data index of the playing row, or -1 when nothing plays. bind writes -100 in states 1 and 5,
     * and because that is below zero the player and download callbacks ignore it just as they
     * ignore -1.
     */
    private int playingPosition = -1;
    /**
     * Allows only one like or unlike request in flight; it is cleared when a request goes out and
     * set again by either result callback.
     */
    private boolean likeReady = true;
    /**
     * Token of the latest like request; onPraiseResult applies a result only when its token
     * matches, so answers to older requests are dropped.
     */
    private int likeRequestId;
    private int unlikeRequestId;
    private int bindToken;
    /**
     * Every holder passed to bind, with no duplicates, so releaseHolders can reach each player.
     */
    private ArrayList<VideoViewHolder> holders = new ArrayList<>();
    private VideoViewHolder boundHolder;
    /**
     * Source of the like and unlike request tokens.
     */
    private Random random = new Random(10000);
    /**
     * This field and stallCount decide when a view is reported: bind raises the counter in states
     * 4, 12 and 13 and clears it in state 5.
     */
    private int lastPreparedId;
    private int stallCount;

    /**
     * Data index of the row whose follow button was tapped last; UnfocusConfirmCallback reads it
     * after the user confirms.
     */
    int focusPosition;

    public FocusVideoAdapter(ArrayList<VideoItem> list, Activity activity, View v) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(HSingApplication.getInstance());
        this.items = list;
        // Like and unlike results arrive through onPraiseResult and onCancelResult.
        PraiseManager.getInstance().addListener(this);
        // Event types 3103 and 3203 are the follow and unfollow results handled in onEvent.
        // release() must be called to undo both registrations.
        EventBus.getInstance().register(this, 3103, 3203, 8001);
        setItems(list);
    }

    /**
     * Listeners are removed before the players are released and the references dropped. bind must
     * not run after this, because it reads holders, which is now null.
     */
    @Override
    public void release() {
        super.release();
        PraiseManager.getInstance().removeListener(this);
        EventBus.getInstance().unregister(this);
        releaseHolders();
        activity = null;
        playingHolder = null;
        holders = null;
        boundHolder = null;
    }

    /**
     * Releases the player of each tracked holder and empties the list; once release has set
     * holders to null it does nothing.
     */
    public void releaseHolders() {
        if(holders != null) {
            for (VideoViewHolder holder : holders) {
                holder.videoView.release();
            }
            holders.clear();
        }
    }

    /**
     * Every row has one view type, so onCreateItemViewHolder always inflates the same layout.
     */
    @Override
    public int getItemType(int position) {
        return -101;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without being attached, and RecyclerView adds it itself.
        View view = inflater.inflate(R.layout.item_list_focus_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((VideoViewHolder) holder, position);
    }

    /**
     * Fills one row from the item at data index position, then applies the item's playback state.
     * Each clickable view is tagged with that index, and onClick uses it to look the item up
     * again.
     */
    protected void bind(final VideoViewHolder holder, final int position) {
        boundHolder = holder;
        // Tracked so that releaseHolders can release this row's player later.
        if(!holders.contains(holder)) {
            holders.add(holder);
        }

        final VideoItem item = getItem(position);
        bindToken = random.nextInt();

        ImageLoader.getInstance().displayImage(item.mUserInfo.getSmallHeadImg(), holder.avatarView, HSingApplication.avatarOptions);
        holder.avatarView.setAnchorIcon(item.mUserInfo.getIdentity_icon());
        holder.avatarView.setTag(position);
        holder.avatarView.setOnClickListener(this);
        holder.nameView.setText(item.mUserInfo.nick);

        // A recycled row may still hold the medals of a previous item, so they are cleared before
        // new ones are added.
        holder.medalLayout.removeAllViews();
        int[] medals = item.mUserInfo.getMedals();
        if(medals != null) {
            for(int medal : medals) {
                ImageView imageView = new ImageView(activity);
                // The view is added before its params are read. addView gives it LinearLayout
                // params, so the cast and the edits below work; before that, getLayoutParams
                // returns null.
                holder.medalLayout.addView(imageView);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // Each medal is a 16dp square, centred vertically and 5.33dp from the one before;
                // at density 3 that is 48px with a margin of about 16px.
                params.height = DensityUtils.dpToPx(HSingApplication.getInstance(), 16);
                params.width = DensityUtils.dpToPx(HSingApplication.getInstance(), 16);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.leftMargin = DensityUtils.dpToPx(HSingApplication.getInstance(), 5.33f);
                imageView.requestLayout();
                ImageLoader.getInstance().displayImage(AppConfig.medalImageBaseUrl + medal + "/small.png", imageView, HSingApplication.medalSmallOptions);
            }
        }
        holder.rankView.setText(String.format(HSingApplication.getInstance().getString(R.string.level_d), item.mUserInfo.userLv));
        holder.durationView.setText(TimeFormatter.formatFriendlyTime(HSingApplication.getInstance(), item.getCreateAt()));
        holder.playCountView.setText(String.format(HSingApplication.getInstance().getString(R.string.play_count), CountFormatter.formatCount(item.getListenCount())));

        // Trims the description and collapses each run of repeated line breaks into one, so
        // a\r\n\r\nb becomes a\r\nb. The cleaned text is written back to the item, so later binds
        // see it already cleaned.
        item.setDesc(item.getDesc().trim().replaceAll("(\r\n){2,}", "\r\n").replaceAll("\r{2,}", "\r").replaceAll("\n{2,}", "\n"));
        // Items with vtype 0 and type 0 show plain text and no badge; every other item gets a
        // clickable tag span in front of its description.
        if(item.getVtype() == 0 && item.getType() == 0) {
            holder.mouthTagLayout.setVisibility(View.GONE);
            if(TextUtils.isEmpty(item.getDesc())) {
                holder.descView.setVisibility(View.GONE);
            } else {
                holder.descView.setVisibility(View.VISIBLE);
                holder.descView.setText(item.getDesc());
            }
        } else {
            holder.descView.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Type 0 shows the badge with its icon, and its span is built with the item's music.
            if(item.getType() == 0) {
                holder.mouthTagLayout.setVisibility(View.VISIBLE);
                holder.tabIcon.setVisibility(View.VISIBLE);
                holder.tabText.setText(activity.getString(R.string.mouth_show));
                String tag = String.format(activity.getString(R.string.work_tag), item.getName());
                builder.append(tag);
                builder.setSpan(new TagClickSpan(activity, item.getMusic()), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Type 1 shows the badge text without the icon, and any other type hides the
                // badge; both get the same fixed tag, whose span has no music.
                if(item.getType() == 1) {
                    holder.mouthTagLayout.setVisibility(View.VISIBLE);
                    holder.tabIcon.setVisibility(View.GONE);
                    holder.tabText.setText(activity.getString(R.string.MV_show));
                } else {
                    holder.mouthTagLayout.setVisibility(View.GONE);
                }
                String tag = String.format(activity.getString(R.string.work_tag), activity.getString(R.string.idol_i_come));
                builder.append(tag);
                builder.setSpan(new TagClickSpan(activity), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.append(item.getDesc());
            holder.descView.setText(builder);
            // Without LinkMovementMethod the TextView would not pass touches to the TagClickSpan.
            holder.descView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        holder.descView.setTag(position);
        holder.descView.setOnClickListener(this);
        // The follow button is hidden for authors already followed and for the user's own posts;
        // INVISIBLE keeps its space, so the header does not shift.
        if(FansManager.getInstance().isFocused(item.getUid())) {
            holder.focusButton.setVisibility(View.INVISIBLE);
        } else {
            if(item.getUid() == HSingApplication.getInstance().getUserId()) {
                holder.focusButton.setVisibility(View.INVISIBLE);
            } else {
                holder.focusButton.setVisibility(View.VISIBLE);
                holder.focusButton.setType(2);
            }
        }
        holder.focusButton.setTag(position);
        holder.focusButton.setOnClickListener(this);
        holder.likeView.setText(CountFormatter.formatCount(item.getPraiseCount()));
        holder.likeView.setTag(position);
        holder.likeView.setOnClickListener(this);
        if(item.getHasLike() == 1) {
            holder.likeView.setSelected(true);
        } else {
            holder.likeView.setSelected(false);
        }
        holder.commentView.setText(CountFormatter.formatCount(item.getCommentCount()));
        holder.commentView.setTag(position);
        holder.commentView.setOnClickListener(this);
        holder.shareView.setTag(position);
        holder.shareView.setOnClickListener(this);
        // The player area is a square as wide as the screen; a screen 1080px wide gives 1080 by
        // 1080.
        ViewGroup.LayoutParams params = holder.videoView.getLayoutParams();
        params.height = params.width = DensityUtils.getScreenWidth(HSingApplication.getInstance());

        // Clears the old cover first, so a recycled row does not show the previous item's image
        // while the new one loads.
        holder.coverView.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(item.getCover_img(), holder.coverView, HSingApplication.plainOptions);
        holder.videoView.setType(item.getType());
        // Player events for this row come back through onPlayerStateChanged.
        holder.videoView.setListener(this);
        holder.videoView.setTag(position);
        holder.videoView.setOnClickListener(this);
        holder.videoView.position = position;
        holder.videoView.uid = item.getUid();
        holder.headLayout.setTag(position);
        holder.headLayout.setOnClickListener(this);

        // 11: start, 12: paused, 13: stopped; other values come from the player
        switch (item.mState) {
            // playingPosition becomes -100, so onPlayerStateChanged stops writing states into
            // items until play sets a real index.
            case 1:
                playingPosition = -100;
                holder.coverView.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.VISIBLE);
                break;

            // Shows the spinner and hides the play icon, while the cover stays up.
            case 3:
                holder.playIcon.setVisibility(View.INVISIBLE);
                holder.loadingText.setVisibility(View.VISIBLE);
                holder.loadingIcon.setVisibility(View.VISIBLE);
                holder.loadingIcon.startAnimation(AnimationUtils.loadAnimation(HSingApplication.getInstance(), R.anim.set_progressbar));
                break;

            // Shows the video surface and hides the cover and the spinner.
            case 4:
                holder.coverView.setVisibility(View.INVISIBLE);
                holder.playIcon.setVisibility(View.INVISIBLE);
                holder.textureView.setVisibility(View.VISIBLE);
                holder.loadingIcon.clearAnimation();
                holder.loadingIcon.setVisibility(View.INVISIBLE);
                holder.loadingText.setVisibility(View.INVISIBLE);
                // A view is reported on the first state-4 bind after the counter is cleared, or
                // when a different item reaches state 4. Example: item 7 reaches 4 with stallCount
                // 0, so it is reported and the counter becomes 1; a pause raises it to 2; when
                // item 7 reaches 4 again, the counter is 2 and the id is the same, so nothing is
                // sent.
                if(stallCount++ == 0 || lastPreparedId != item.getId()) {
                    ViewStatReporter.getInstance().report(item.getId(), 1);
                }
                lastPreparedId = item.getId();
                break;

            // Clearing the counter lets the next playback of any item be reported, and -100 makes
            // later player events be ignored.
            case 5:
                stallCount = 0;
                playingPosition = -100; // reset playing position
                holder.coverView.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.VISIBLE);
                break;

            // Reached through play. Capturing the holder here ties the later download and player
            // callbacks to this row, and the progress text starts again from 0.
            case 11:
                playingHolder = holder;
                playingHolder.lastPercent = 0;
                playingPosition = position;
                // Either the player loads the path itself, or the file is downloaded first with
                // this adapter as the callback and onDownloadFinished then starts the player. Both
                // name the file after the item id with a .v suffix, for example 42.v.
                if(AppConfig.directLoad) {
                    holder.videoView.load(item.getId(), item.getPath(), item.getId() + ".v");
                } else {
                    FileDownloader.getInstance().download(item.getPath(), item.getId(), item.getId() + ".v",
                            DownloadConfig.getDownloadDir(), this, false, true);
                }
                holder.playIcon.setVisibility(View.INVISIBLE);
                holder.loadingText.setVisibility(View.VISIBLE);
                holder.loadingIcon.setVisibility(View.VISIBLE);
                holder.loadingIcon.startAnimation(AnimationUtils.loadAnimation(HSingApplication.getInstance(), R.anim.set_progressbar));
                break;

            // Pausing raises stallCount, so resuming the same item sends no second report; the
            // cover's visibility is left as it was.
            case 12:
                stallCount++;
                holder.videoView.pause();
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.loadingIcon.clearAnimation();
                holder.loadingIcon.setVisibility(View.INVISIBLE);
                holder.loadingText.setVisibility(View.INVISIBLE);
                break;

            // Stopping also shows the cover again, which pausing does not.
            case 13:
                stallCount++;
                holder.videoView.stop();
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.coverView.setVisibility(View.VISIBLE);
                holder.loadingIcon.clearAnimation();
                holder.loadingIcon.setVisibility(View.INVISIBLE);
                holder.loadingText.setVisibility(View.INVISIBLE);
                break;

            // State 14 leaves the row as it is.
            case 14:
                break;

            // Any other code, 0 included, gives the idle look: play icon and cover shown, spinner
            // hidden.
            default:
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.coverView.setVisibility(View.VISIBLE);
                holder.loadingIcon.clearAnimation();
                holder.loadingIcon.setVisibility(View.INVISIBLE);
                holder.loadingText.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if(holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).videoView.release();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if(playbackState != 2 && playingPosition >= 0) {
            getItem(playingPosition).mState = playbackState;
            notifyItemChanged(playingPosition + getHeaderCount());
        }
    }

    /**
     * Stops whatever is playing, marks the new item 11 and rebinds it, and bind then starts the
     * load. It returns true only when a different position starts; asking for the row already
     * playing does nothing and returns false.
     */
    public boolean play(int position) {
        boolean changed = false;
        if (playingPosition != position && (position == -100 || position >= 0)) {
            Log.i("TEST", "play " + position);
            stop(playingPosition);
            playingPosition = position;
            getItem(position).mState = 11;
            notifyItemChanged(position + getHeaderCount());
            changed = true;
        }
        return changed;
    }

    /**
     * Stops without keeping the position: the item goes to state 13.
     */
    public boolean stop(int position) {
        return pause(position, false);
    }

    /**
     * Acts only when position, after -100 is mapped, is the playing row; otherwise it returns
     * false. playingPosition is cleared before the rebind, so onPlayerStateChanged ignores the
     * player's own reaction. With save the item goes to 12 and the player pauses, otherwise it
     * goes to 13 and the player stops; in both cases any download for the item is cancelled.
     */
    public boolean pause(int position, boolean save) {
        boolean stopped = false;

        // -100 stands for the item that is playing now
        if (-100 == position) {
            position = playingPosition;
        }

        if (position >= 0 && position == playingPosition) {
            Log.i("TEST", "pause " + position);
            playingPosition = -1;
            VideoItem item = getItem(position);
            if(save) {
                item.mState = 12;
                if(playingHolder != null) {
                    playingHolder.videoView.pause();
                }
            } else {
                item.mState = 13;
                if(playingHolder != null) {
                    playingHolder.videoView.stop();
                }
            }
            notifyItemChanged(position + getHeaderCount());
            FileDownloader.getInstance().cancel(item.getId());
            stopped = true;
        }
        return stopped;
    }

    public void onScrollStateChanged(RecyclerView rv, int state) {
        // The play check runs only after scrolling stops.
        if(state == RecyclerView.SCROLL_STATE_IDLE) {
            autoPlayVisible(rv);
        }
    }

    /**
     * first is the adapter position of the first visible child, so first + i is child i's adapter
     * position, and subtracting the header count gives its data index.
     */
    public void autoPlayVisible(RecyclerView rv) {
        if(rv.getChildCount() > 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();

            // play position should be between 1/4 and 3/4 of the screen width below the head
            int headHeight = DensityUtils.dpToPx(HSingApplication.getInstance(), 58);
            // Example: a 1080px screen at density 3 gives headHeight 174, pauseLine 984 and
            // stopLine 444.
            int screen = DensityUtils.getScreenWidth(HSingApplication.getInstance());
            int pauseLine = screen * 3 / 4 + headHeight;
            int stopLine = screen * 1 / 4 + headHeight;

            // The first pass plays the first child whose top lies between -stopLine and the list
            // height minus pauseLine; with the numbers above and a list 1800px tall, tops from
            // -444 to 816 qualify. It returns as soon as play starts a new row.
            for(int i = 0; i < rv.getChildCount(); i++) {
                // find the first visible video item and play.
                if(rv.getChildAt(i).getTop() + stopLine >= 0 && rv.getChildAt(i).getTop() + pauseLine <= rv.getHeight()) {
                    if(play(first + i - getHeaderCount())) {
                        return;
                    }
                }
            }

            // The second pass runs when nothing new started. The first child whose top is at most
            // -pauseLine or at least height minus stopLine (-984 or 1356 above) has its item
            // stopped, which stop ignores unless that item is playing. If every child stays inside
            // those limits, the last child checks whether playingPosition lies outside first to
            // first + i and stops it if so.
            for(int i = 0; i < rv.getChildCount(); i++) {
                // stop the item that left the play area, or the playing one once it is off screen.
                if(!(rv.getChildAt(i).getTop() + pauseLine <= 0) && !(rv.getChildAt(i).getTop() + stopLine >= rv.getHeight())) {
                    if(i == rv.getChildCount() - 1)  {
                        if(first + i < playingPosition || first > playingPosition) {
                            stop(playingPosition);
                            break;
                        }
                    }
                } else {
                    stop(first + i - getHeaderCount());
                    break;
                }
            }
        }
    }

    private void share(VideoItem item) {
        ShareHelper.share(activity, item, false);
    }

    /**
     * Gate for the like and share taps; it returns false here, so neither is blocked.
     */
    public boolean isActionBlocked() {
        return false;
    }

    @Override
    public void onDownloadProgress(long itemId, long current, long total, String tag) {
        Log.i("TEST", "onDownloading " + itemId + "--" + current + ":" + total + "==percent:" + (current * 100L / total));
        if(playingPosition >= 0 && playingPosition < getDataCount() && activity != null && !activity.isFinishing()) {
            if(getItem(playingPosition).getId() == itemId) {
                int percent = (int)(current * 100L / total);
                // The text is rewritten only when the percent is above the last value shown.
                if(percent > playingHolder.lastPercent
                        || percent - playingHolder.lastPercent >= 1) {
                    playingHolder.lastPercent = percent;
                    String text = String.format(activity.getResources().getString(R.string.percent), percent);
                    playingHolder.loadingText.setText(text);
                }
            }
        }
    }

    @Override
    public void onDownloadFinished(long itemId, boolean success, long contentLength, String tag) {
        Log.i("TEST", "onDownloadFinished " + itemId);
        if(playingPosition >= 0 && activity != null && !activity.isFinishing() && success) {
            VideoItem item = getItem(playingPosition);
            if(item.getId() == itemId) {
                if(success) {
                    playingHolder.videoView.load(item.getId(), item.getPath(), item.getId() + ".v");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.friends_works_head_layout:
            case R.id.friends_works_head_desc_tv:
            case R.id.item_focus_action_tab_comment_tv:
                // Header, description and comment count all open the detail screen with the whole
                // item as an extra.
                Intent detailIntent = new Intent(activity, WorkDetailActivity.class);
                detailIntent.putExtra("video", getItem((Integer) v.getTag()));
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(detailIntent);
                break;

            case R.id.friends_works_head_roundImg:
                // The avatar opens the author's space by uid, started from the application
                // context.
                int uid = getItem((Integer) v.getTag()).getUid();
                Intent spaceIntent = new Intent(HSingApplication.getInstance(), UserSpaceActivity.class);
                spaceIntent.putExtra("extra_uid", uid);
                ActivityUtil.startActivity(HSingApplication.getInstance(), spaceIntent);
                break;

            case R.id.friends_works_head_focus_tv:
                // Stored for the confirm dialog callback. Event type 3103 makes the result arrive
                // in onEvent.
                focusPosition = (int)v.getTag();
                VideoItem item = getItem(focusPosition);
                // Unfollowing an author already followed needs confirmation through the dialog,
                // while a follow goes out at once.
                if(FansManager.getInstance().isFocused(item.getUid())) {
                    showCancelFocusDialog();
                } else {
                    FansManager.getInstance().watchInBackground(item.getUid(), 3103, focusPosition);
                }
                break;

            case R.id.item_focus_action_tab_like_tv:
                if(!isActionBlocked()) {
                    // Without a network the tap only shows a toast and sends nothing.
                    if(!NetworkUtil.isNetworkAvailable()) {
                        ToastUtil.show(activity, R.string.net_is_invalid_tip);
                        break;
                    }
                    VideoItem videoItem = getItem((Integer) v.getTag());
                    // Taps while a request is pending are ignored. A fresh token per request lets
                    // the result callbacks skip answers to older requests, and likeReady is set
                    // back at once if the manager returns false.
                    if (likeReady) {
                        if (videoItem.getHasLike() == 1) {
                            likeReady = false;
                            unlikeRequestId = random.nextInt();
                            if(!PraiseManager.getInstance().cancelPraise(videoItem, unlikeRequestId)) {
                                likeReady = true;
                            }
                        } else {
                            likeReady = false;
                            likeRequestId = random.nextInt();
                            if(!PraiseManager.getInstance().praise(videoItem, likeRequestId)) {
                                likeReady = true;
                            }
                        }
                    }
                }
                break;

            case R.id.item_focus_action_tab_share_tv:
                if(!isActionBlocked()) {
                    share(getItem((Integer) v.getTag()));
                }
                break;

            case R.id.friends_works_head_show_sv:
                VideoItem videoItem = getItem((Integer) v.getTag());
                // States 0, 5, 12 and 13 start playback, 4 and 11 pause and keep the position, and
                // any other state, such as 3, ignores the tap.
                switch (videoItem.mState) {
                    case 0:
                    case 5:
                    case 12:
                    case 13:
                        this.play((Integer) v.getTag());
                        break;

                    case 4:
                    case 11:
                        this.pause((Integer) v.getTag(), true);
                        break;
                }
                break;
        }
    }

    /**
     * Built on first use and reused after that.
     */
    private ConfirmDialog cancelFocusDialog;

    private void showCancelFocusDialog() {
        if(cancelFocusDialog == null) {
            cancelFocusDialog = buildCancelFocusDialog();
        }
        cancelFocusDialog.show();
    }

    /**
     * Assigns the field as well as returning it. The negative button only closes the dialog; the
     * positive one sends the unfollow for focusPosition.
     */
    private ConfirmDialog buildCancelFocusDialog() {
        cancelFocusDialog = new ConfirmDialog(activity);
        cancelFocusDialog.setGravity(Gravity.CENTER);
        cancelFocusDialog.setTitle(R.string.cancel_focus);
        cancelFocusDialog.setMessage(R.string.is_cancel_focus);
        cancelFocusDialog.setNegativeButton(activity.getString(R.string.no), new CancelDialogCallback(this));
        cancelFocusDialog.setPositiveButton(activity.getString(R.string.yes), new UnfocusConfirmCallback(this));
        return cancelFocusDialog;
    }

    @Override
    public void onPraiseResult(boolean success, int workId, int tokenId) {
        likeReady = true;
        if(success) {
            if(likeRequestId == tokenId) {
                for (int i = 0; i < getDataCount(); i++) {
                    VideoItem item = getItem(i);
                    if (item.getId() == workId) {
                        item.setHasLike(1);
                        item.setPraiseCount(item.getPraiseCount() + 1);
                        notifyItemChanged(i + getHeaderCount());
                        CacheManager.getInstance().save(item);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onCancelResult(boolean success, int workId, int tokenId) {
        likeReady = true;
        if(success) {
            if(unlikeRequestId == tokenId) {
                for (int i = 0; i < getDataCount(); i++) {
                    VideoItem item = getItem(i);
                    if (item.getId() == workId) {
                        item.setHasLike(0);
                        item.setPraiseCount(item.getPraiseCount() - 1);
                        if(item.getPraiseCount() < 0) {
                            item.setPraiseCount(0);
                        }
                        notifyItemChanged(i + getHeaderCount());
                        CacheManager.getInstance().save(item);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onRankLoaded(boolean success, int workId, ArrayList<FriendsSongLikeItem> rankList, int type) {

    }

    @Override
    public void onCheckResult(boolean likeState, int workId, boolean success, int like) {

    }

    @Override
    public void onEvent(EventMessage event) {
        // 3103 and 3203 are the follow and unfollow results. Every row of that author is rebound
        // so its button refreshes.
        switch (event.type) {
            // The rebind makes bind ask FansManager again, which hides the button once the author
            // is followed.
            case 3103:
                int targetUid = event.uid;
                for (int i = 0, count = getDataCount(); i < count; i++) {
                    VideoItem item = getItem(i);
                    int uid = item.getUid();
                    if (uid == targetUid) {
                        notifyItemChanged(getHeaderCount() + i);
                    }
                }
                ToastUtil.show(activity.getApplicationContext(), R.string.focus_success);
                break;

            // After an unfollow, the rebind shows the button again unless the row is the user's
            // own post.
            case 3203:
                targetUid = event.uid;
                for (int i = 0, count = getDataCount(); i < count; i++) {
                    VideoItem item = getItem(i);
                    int uid = item.getUid();
                    if (uid == targetUid) {
                        notifyItemChanged(getHeaderCount() + i);
                    }
                }
                ToastUtil.show(activity.getApplicationContext(), R.string.cancel_focus_success);
                break;
        }
    }

    /**
     * Looks up each row view once; the player overlay views are found inside videoView, not in the
     * whole row.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder  {

        View itemView;
        View headLayout;
        RoundImageView avatarView;
        TextView nameView;
        TextView rankView;
        LinearLayout medalLayout;
        TextView durationView;
        FocusBtn focusButton;
        TextView descView;
        TextView playCountView;

        ExoVideoView videoView;
        TextureView textureView;
        ImageView coverView;
        ImageView playIcon;
        ImageView loadingIcon;
        TextView loadingText;
        /**
         * Last download percent shown for this row; reset to 0 when the row starts playing.
         */
        int lastPercent;

        TextView likeView, commentView, shareView;
        LinearLayout mouthTagLayout;
        ImageView tabIcon;
        TextView tabText;

        public VideoViewHolder(View v) {
            super(v);
            itemView = v;
            headLayout = v.findViewById(R.id.friends_works_head_layout);
            avatarView = (RoundImageView) v.findViewById(R.id.friends_works_head_roundImg);
            nameView = (TextView) v.findViewById(R.id.friends_works_head_name_tv);
            medalLayout = (LinearLayout) v.findViewById(R.id.friends_works_head_medal_ll);
            rankView = (TextView) v.findViewById(R.id.friends_works_head_rank_tv);
            durationView = (TextView) v.findViewById(R.id.friends_works_head_duration_tv);
            playCountView = (TextView) v.findViewById(R.id.friends_works_head_playCount_tv);
            descView = (TextView) v.findViewById(R.id.friends_works_head_desc_tv);
            focusButton = (FocusBtn) v.findViewById(R.id.friends_works_head_focus_tv);
            videoView = (ExoVideoView) v.findViewById(R.id.friends_works_head_show_sv);
            textureView = (TextureView) videoView.findViewById(R.id.texture_view);
            coverView = (ImageView) videoView.findViewById(R.id.exo_video_layout_cover_iv);
            // The default cover is set as the background, so it shows before the loaded image
            // appears.
            coverView.setBackgroundResource(R.drawable.video_cover_default_big);
            playIcon = (ImageView) videoView.findViewById(R.id.exo_video_layout_play_iv);
            loadingIcon = (ImageView) videoView.findViewById(R.id.exo_video_layout_loading_iv);
            loadingText = (TextView) videoView.findViewById(R.id.exo_video_layout_loading_tv);
            likeView = (TextView) v.findViewById(R.id.item_focus_action_tab_like_tv);
            commentView = (TextView) v.findViewById(R.id.item_focus_action_tab_comment_tv);
            shareView = (TextView) v.findViewById(R.id.item_focus_action_tab_share_tv);
            mouthTagLayout = (LinearLayout) v.findViewById(R.id.item_mouth_video_tag);
            tabIcon = (ImageView) v.findViewById(R.id.item_video_tab_iv);
            tabText = (TextView) v.findViewById(R.id.item_video_tab_tv);
        }
    }
}
