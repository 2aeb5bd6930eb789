/*
 * Shows one user's profile page: header, info view, the works list and actions to follow, message,
 * video-call and block. setArguments reads the uid, takes the cached UserInfo and starts a fresh
 * load; onActivityCreated registers for EventBus messages, builds the views and draws the cached
 * info. Follow and block requests go through FansManager and confirmation dialogs, and their
 * results come back through onEvent, which redraws the follow button. Helper listener classes
 * reach into the package-private fields here, and setArguments must run before onActivityCreated,
 * because setupViews reads uid and isSelf.
 */
package com.km.kitty.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.activity.PrivateChatActivity;
import com.km.kitty.activity.VideoChatActivity;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.model.UserInfo;
import com.km.kitty.ui.activity.main.MainActivity;
import com.km.kitty.ui.activity.video.UserInfoActivity;
import com.km.kitty.ui.user.UserWorksFragment;
import com.km.kitty.util.AccountManager2;
import com.km.kitty.util.DeviceChecker;
import com.km.kitty.util.FansManager;
import com.km.kitty.util.NetworkUtil;
import com.km.kitty.util.UserInfoManager;
import com.km.kitty.views.ActionSheetDialog;
import com.km.kitty.views.ActionMenuDialog;
import com.km.kitty.views.ConfirmDialog;
import com.km.kitty.views.DrawableCenterTextView;
import com.km.kitty.views.ToastUtil;
import com.km.kitty.views.UserFragmentInfoView;
import com.km.kitty.views.video.HeaderUserSpaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserSpaceFragment extends BaseUserFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, EventBus.EventListener
{
    /**
     * This is package-private so that RefreshUserInfoCallback can stop the spinner. It is null
     * before setupViews and after onDestroy.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    private HeaderUserSpaceView headerView;
    private UserFragmentInfoView infoView;
    private LinearLayout actionTab;
    private DrawableCenterTextView focusButton;
    private DrawableCenterTextView msgButton;
    /**
     * This is the last loaded profile, and it may be null until a load succeeds. setArguments,
     * both user-info callbacks and the message and video actions all read or write it.
     */
    UserInfo userInfo;
    /**
     * The profile owner's id, taken from extra_uid. The listener classes read it for follow, block
     * and report actions.
     */
    int uid;
    private boolean showBackButton;
    /**
     * Set when the uid equals the logged-in user's id. Own profiles hide the follow, message and
     * video tab and show edit-profile instead.
     */
    private boolean isSelf;
    /**
     * Follows FansManager.isFocused when the views are built, then changes with events 3103, 3203
     * and 3301. It decides whether a tap on the follow button follows or asks to unfollow.
     */
    private boolean focused;

    /**
     * These three icons are loaded once, on the first setupViews for another user's profile, and
     * are then reused for every button state.
     */
    private Drawable addFocusIcon;
    private Drawable focusedIcon;
    private Drawable focusEachIcon;

    private View fullImageLayout;
    private View normalLayout;
    private ImageView fullImage;

    private RelativeLayout editProfileLayout;
    private RelativeLayout moreLayout;
    private TextView videoButton;
    /**
     * The newest avatar bitmap from event 103 or 104. The full-screen view shows it when it is set
     * and not recycled.
     */
    private Bitmap avatarBitmap;
    private ArrayList<ActionMenuDialog.ActionMenuItem> menuItems;
    /**
     * This is package-private so that MoreMenuItemClickListener can dismiss it after a choice.
     */
    ActionSheetDialog menuDialog;
    private ConfirmDialog unfocusDialog;
    private ConfirmDialog blackConfirmDialog;
    private ConfirmDialog blackingTipDialog;
    private ConfirmDialog tipDialog;
    /**
     * These values are passed to showBlockDialog and kept in BlackConfirmListener. Any value other
     * than ACTION_BLOCK is treated as an unblock.
     */
    static final int ACTION_BLOCK = 1;
    static final int ACTION_UNBLOCK = 2;
    /**
     * When set, pressing back also opens MainActivity on tab 0.
     */
    private boolean backToMain = false;

    @Override
    public void setArguments(Bundle args)
    {
        super.setArguments(args);
        // args must not be null. A missing extra_uid makes Bundle return 0.
        uid = args.getInt("extra_uid");
        if (uid == HSingApplication.getInstance().getUserId())
        {
            isSelf = true;
        }
        // A cached read with no callback; it may return null. updateUserInfo ignores null, so the
        // page starts empty until a load arrives.
        userInfo = UserInfoManager.getInstance().getUserInfo(uid, null, null);
        // A background request. UserInfoCallback writes the result over userInfo and draws it
        // again.
        UserInfoManager.getInstance().getUserInfo(uid, new UserInfoCallback(this), null, true, false);
        showBackButton = args.getBoolean("extra_show_back");
        backToMain = args.getBoolean("extra_back_main");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user3, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Every type listed here must have a case in onEvent to have any effect. onDestroy
        // unregisters the fragment.
        EventBus.getInstance().register(this, 104, 401, 3103, 3203, 301,
                304, 103, 9501, 108, 3301, 3302);
        setupViews();
        // Draws the cached info from setArguments straight away. When it was null, this call does
        // nothing and the page waits for a callback.
        updateUserInfo(userInfo);

    }


    @Override
    public void onPause()
    {
        super.onPause();

        // These views exist only after onActivityCreated, and onDestroy clears them, hence the
        // null check.
        if (swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregistering stops EventBus from delivering messages to a destroyed fragment whose
        // views are gone.
        EventBus.getInstance().unregister(this);

        // Once this field is null, a late RefreshUserInfoCallback skips the spinner instead of
        // touching the released view.
        if (swipeRefreshLayout != null)
        {
            swipeRefreshLayout = null;
        }
        if (moreLayout != null)
        {
            moreLayout = null;
        }
        if (focusButton != null)
        {
            focusButton = null;
        }
    }

    @Override
    public boolean handleBackPressed()
    {
        // The full-screen avatar is closed first, and returning true consumes the back press.
        // fullImageLayout must already be set by setupViews.
        if (fullImageLayout.getVisibility() == View.VISIBLE)
        {
            hideFullImage();
            return true;
        }

        // This still returns false afterwards, so the caller also goes on with its normal back
        // handling.
        if (backToMain)
        {
            Intent mainIntent = new Intent(getActivity(), MainActivity.class);
            mainIntent.putExtra("extra_tab_position", 0);
            startActivity(mainIntent);
        }

        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // A non-null videoButton shows that setupViews has run. Own profiles draw the current
        // account, while others draw the cached userInfo.
        if (isVisibleToUser && videoButton != null)
        {
            // refresh user info
            updateUserInfo(isSelf ? UserInfoManager.getInstance().getCurrentUser() : userInfo);
        }
        else
        {
            // A hidden page, or one whose views are not built yet, stops any running refresh
            // spinner.
            if (swipeRefreshLayout != null)
            {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Must run after the view exists, because every lookup goes through getView().
     */
    private void setupViews()
    {
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout);
        // The refresh spinner moves from 0 to 100 pixels from the top.
        swipeRefreshLayout.setProgressViewOffset(false, 0, 100);
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_purple);
        swipeRefreshLayout.setOnRefreshListener(this);
        editProfileLayout = (RelativeLayout) getView().findViewById(R.id.user_space_edit_profile_rl);
        moreLayout = (RelativeLayout) getView().findViewById(R.id.user_space_more_rl);
        actionTab = (LinearLayout) getView().findViewById(R.id.action_tab);
        focusButton = (DrawableCenterTextView) actionTab.findViewById(R.id.action_tab_focus_tv);
        msgButton = (DrawableCenterTextView) actionTab.findViewById(R.id.action_tab_msg_tv);

        focusButton.setOnClickListener(this);
        msgButton.setOnClickListener(this);

        headerView = (HeaderUserSpaceView) getView().findViewById(R.id.user_space_header_layout);
        headerView.setOnSubClickListener(this);
        infoView = (UserFragmentInfoView) getView().findViewById(R.id.user_info_view);

        fullImageLayout = getView().findViewById(R.id.full_image_layout);
        normalLayout = getView().findViewById(R.id.normal_layout);
        fullImageLayout.setOnClickListener(this);
        fullImage = (ImageView) getView().findViewById(R.id.full_iamge);
        getView().findViewById(R.id.user_icon).setOnClickListener(this);

        // Child fragments left from an earlier view are removed before a new UserWorksFragment is
        // added, so the container never holds two works lists.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null)
        {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            for (Fragment f : fragments)
            {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
        }
        Bundle worksArgs = new Bundle();
        worksArgs.putInt("extra_uid", uid);
        UserWorksFragment worksFragment = new UserWorksFragment();
        worksFragment.setArguments(worksArgs);
        // commitAllowingStateLoss lets the transaction go through even after the state has been
        // saved, at the cost of it being lost from that saved state.
        getChildFragmentManager().beginTransaction().add(R.id.user_space_content_ll, worksFragment).commitAllowingStateLoss();

        videoButton = (TextView) getView().findViewById(R.id.action_tab_video_tv);
        videoButton.setOnClickListener(this);

        if (isSelf)
        {
            actionTab.setVisibility(View.GONE);
            editProfileLayout.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the layout space for the "more" button, while the action tab is GONE
            // and takes no space.
            moreLayout.setVisibility(View.INVISIBLE);
        }
        else
        {
            editProfileLayout.setVisibility(View.INVISIBLE);
            moreLayout.setVisibility(View.VISIBLE);
            // setCompoundDrawables draws a Drawable only after its bounds are set, so each icon
            // gets bounds equal to its minimum size.
            if (addFocusIcon == null)
            {
                addFocusIcon = getResources().getDrawable(R.drawable.ic_detail_add_focus);
                addFocusIcon.setBounds(0, 0, addFocusIcon.getMinimumWidth(), addFocusIcon.getMinimumHeight());
            }
            if (focusedIcon == null)
            {
                focusedIcon = getResources().getDrawable(R.drawable.ic_detail_focused);
                focusedIcon.setBounds(0, 0, focusedIcon.getMinimumWidth(), focusedIcon.getMinimumHeight());
            }

            if (focusEachIcon == null)
            {
                focusEachIcon = getResources().getDrawable(R.drawable.ic_detail_focus_each_other);
                focusEachIcon.setBounds(0, 0, focusEachIcon.getMinimumWidth(), focusEachIcon.getMinimumHeight());
            }


            // The button has three states. Not followed shows purple "focus" with the add icon.
            // Followed and a friend shows gray "focused_each" with the mutual icon. Followed only
            // shows gray "focused" with the followed icon.
            focused = FansManager.getInstance().isFocused(uid);
            if (focused)
            {
                focusButton.setText(R.string.focused);
                focusButton.setTextColor(getResources().getColor(R.color.gray));

                if (FansManager.getInstance().isFriend(uid))
                {
                    focusButton.setText(R.string.focused_each);
                    focusButton.setCompoundDrawables(focusEachIcon, null, null, null);
                }
                else
                {
                    focusButton.setCompoundDrawables(focusedIcon, null, null, null);
                }
            }
            else
            {
                focusButton.setText(R.string.focus);
                focusButton.setTextColor(getResources().getColor(R.color.theme_purple));
                focusButton.setCompoundDrawables(addFocusIcon, null, null, null);
            }
        }
    }

    /**
     * A null argument does nothing. Otherwise videoButton must already be set by setupViews, while
     * header and info views are null-checked.
     */
    void updateUserInfo(UserInfo userInfo)
    {
        if (userInfo != null)
        {
            // The video button is enabled only when videoSwitch is exactly 1. Any other value
            // disables it and shows the stop_call label.
            videoButton.setEnabled(userInfo.videoSwitch == 1);
            if (videoButton.isEnabled())
            {
                videoButton.setText(R.string.chat_video);
            }
            else
            {
                videoButton.setText(R.string.stop_call);
            }


            if (headerView != null)
            {
                headerView.setUserInfo(userInfo);
            }
            if (infoView != null)
            {
                infoView.setUserInfo(userInfo);

            }

        }
    }

    @Override
    public void onEvent(EventBus.EventMessage msg)
    {
        // Handlers call getResources() and touch views, which throws or fails once the fragment is
        // detached or its activity is finishing, so such messages are dropped.
        if (isDetached() || getActivity() == null || getActivity().isFinishing())
        {
            return;
        }

        switch (msg.type)
        {
            case 401:
                updateUserInfo(isSelf ? UserInfoManager.getInstance().getCurrentUser() : userInfo);
                break;
            case 3103:
                // Only a successful follow of this profile's uid changes the button. It picks the
                // mutual or followed state in the same way as setupViews.
                if (msg.targetUid == uid && msg.success)
                {
                    focused = true;
                    focusButton.setText(R.string.focused);
                    focusButton.setTextColor(getResources().getColor(R.color.gray));

                    if (FansManager.getInstance().isFriend(uid))
                    {
                        focusButton.setText(R.string.focused_each);
                        focusButton.setCompoundDrawables(focusEachIcon, null, null, null);
                    }
                    else
                    {
                        focusButton.setCompoundDrawables(focusedIcon, null, null, null);
                    }
                }
                break;

            case 301:
                if (msg.targetUid == uid)
                {

                }
                break;

            case 3203:
                // A successful unfollow of this uid puts the button back in the purple "focus"
                // state.
                if (msg.targetUid == uid && msg.success)
                {
                    focused = false;
                    focusButton.setText(R.string.focus);
                    focusButton.setTextColor(getResources().getColor(R.color.theme_purple));
                    focusButton.setCompoundDrawables(addFocusIcon, null, null, null);
                }
                break;

            case 304:
                if (msg.targetUid == uid)
                {

                }
                break;

            case 3301:
            {
                // Messages for other users are ignored. Blocking this user also marks them as not
                // followed in UserInfoManager and resets the button.
                if (msg.targetUid != uid)
                {
                    break;
                }
                ToastUtil.showToast(getActivity(), R.string.add_black_success);
                UserInfoManager.getInstance().setFocused(uid, false);
                focused = false;
                focusButton.setText(R.string.focus);
                focusButton.setTextColor(getResources().getColor(R.color.theme_purple));
                focusButton.setCompoundDrawables(addFocusIcon, null, null, null);
                break;
            }
            case 3302:
            {
                // This toast is shown whatever the message's targetUid is.
                ToastUtil.showToast(getActivity(), R.string.remove_black_success);
                break;
            }

            case 103:
                // arg must hold the Integer uid and payload a Bitmap. The avatar changes only when
                // the uid matches this page.
                if ((Integer) msg.arg == uid)
                {
                    avatarBitmap = (Bitmap) msg.payload;
                    headerView.setUserPortrait(avatarBitmap);
                    infoView.setUserIcon(avatarBitmap);
                }
                break;
            case 104:
                // The bitmap is stored whatever the uid is, and the page is drawn again from
                // current or cached info.
                avatarBitmap = (Bitmap) msg.payload;
                updateUserInfo(isSelf ? UserInfoManager.getInstance().getCurrentUser() : userInfo);
                break;
            case 9501:
                if (msg.success)
                {

                }
                // falls through to the photo file handling
            case 108:
                // payload is a File. The upload starts only when arg is the Integer 0; a null arg
                // skips it.
                File photoFile = (File) msg.payload;
                if (msg.arg != null && ((Integer) msg.arg).intValue() == 0)
                {
                    headerView.uploadPhoto(photoFile);
                }
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.user_space_back_iv:
                getActivity().onBackPressed();
                break;
            case R.id.user_icon:
                // The avatar view grows from 0 to full size over 300 ms, pivoting at 10% of the
                // width and 50% of the height. Swipe refresh is disabled while it shows, and
                // hideFullImage enables it again.
                ScaleAnimation animation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.1f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(300);
                swipeRefreshLayout.setEnabled(false);
                // A recycled bitmap cannot be drawn, so a missing or recycled avatar falls back to
                // the default drawable.
                if (avatarBitmap != null && !avatarBitmap.isRecycled())
                {
                    fullImage.setImageBitmap(avatarBitmap);
                }
                else
                {
                    fullImage.setImageResource(R.drawable.ic_user_space_avatar_small);
                }
                fullImageLayout.startAnimation(animation);
                fullImageLayout.setBackgroundResource(android.R.color.black);
                fullImageLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.full_image_layout:
                hideFullImage();
                break;
            case R.id.user_space_edit_profile_rl:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));

                break;
            case R.id.user_space_more_rl:
                showMoreMenu();
                break;
            case R.id.action_tab_focus_tv:
                // When canLeave() returns true, the tap ends here and nothing else happens.
                if (canLeave())
                {
                    break;
                }
                // A blacklisted user cannot be followed, so only the tip is shown. Otherwise a
                // followed user gets the unfollow confirmation and an unfollowed user is followed
                // at once, with the result coming back as event 3103.
                if (FansManager.getInstance().isBlack(uid))
                {
                    showBlockingDialog();
                }
                else
                {
                    if (focused)
                    {
                        showUnfocusDialog();
                    }
                    else
                    {
                        FansManager.getInstance().watch(uid, 3103);
                    }
                    AccountManager2.reportEvent(getString(R.string.report_os_focus_click));
                }

                break;
            case R.id.action_tab_msg_tv:
                AccountManager2.reportEvent(getString(R.string.report_os_chat_click));
                Intent intent = new Intent(getActivity(), PrivateChatActivity.class);
                intent.putExtra("extra_opposite_uid", uid);
                // The nickname is passed only when the profile has loaded; the uid is always
                // passed.
                if (userInfo != null)
                {
                    intent.putExtra("extra_opposite_nick", userInfo.nick);
                }
                startActivity(intent);
                break;

            case R.id.action_tab_video_tv:
                // Nothing happens until userInfo has loaded. Network, camera and microphone are
                // then checked in that order, and the first failure shows its message and stops
                // the call.
                if (userInfo != null)
                {
                    if (!NetworkUtil.isNetworkAvailable())
                    {
                        ToastUtil.showToast(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                        break;
                    }
                    if (!DeviceChecker.isCameraAvailable())
                    {
                        showTipDialog(R.string.open_camera_error);
                        break;
                    }
                    if (!DeviceChecker.isMicAvailable())
                    {
                        showTipDialog(R.string.open_mic_error);
                        break;
                    }
                    AccountManager2.reportEvent(getString(R.string.report_os_video_chat_click));
                    Intent videoIntent = new Intent(getActivity(), VideoChatActivity.class);
                    videoIntent.putExtra("extra_user_info", userInfo);
                    videoIntent.putExtra("extra_type", 0);
                    startActivity(videoIntent);
                }
                break;
        }
    }


    /**
     * Plays the reverse of the opening scale, 1 to 0 with the same pivot. The view is set to GONE
     * right after the animation starts.
     */
    private void hideFullImage()
    {
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, Animation.RELATIVE_TO_SELF, 0.1f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        swipeRefreshLayout.setEnabled(true);
        fullImageLayout.startAnimation(animation);
        fullImageLayout.setBackgroundResource(android.R.color.transparent);
        fullImageLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh()
    {
        // The request is sent before the network check. When offline, the toast shows and the
        // spinner stops at once; otherwise RefreshUserInfoCallback stops it when the result
        // arrives.
        UserInfoManager.getInstance().getUserInfo(uid, new RefreshUserInfoCallback(this), null, true, true);
        if (!NetworkUtil.isNetworkAvailable())
        {
            ToastUtil.showToast(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            if (swipeRefreshLayout != null)
            {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // headerView is set in setupViews, so results that arrive before the views exist would
        // fail here.
        headerView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Only visits to another user's profile are reported. The exit tag is stored on the
        // application so that the leave event can be reported later.
        if (!isSelf)
        {
            HSingApplication.pendingSessionTag = getString(R.string.report_other_space_out);
            AccountManager2.reportEvent(getString(R.string.report_other_space_in));
        }

    }

    /**
     * The items are rebuilt on every call so that the first entry matches the current blacklist
     * state. Their order (block or unblock, report, cancel) gives the positions
     * MoreMenuItemClickListener expects.
     */
    private void showMoreMenu()
    {
        if (menuItems == null)
        {
            menuItems = new ArrayList<ActionMenuDialog.ActionMenuItem>();
        }
        menuItems.clear();

        if (FansManager.getInstance().isBlack(uid))
        {
            menuItems.add(new ActionMenuDialog.ActionMenuItem(getString(R.string.undo_black), false,
                    0));
        }
        else
        {
            menuItems.add(new ActionMenuDialog.ActionMenuItem(getString(R.string.do_black), false,
                    0));
        }
        menuItems.add(new ActionMenuDialog.ActionMenuItem(getString(R.string.work_detail_report), false,
                0));
        // The cancel item is built with -1 as its last argument, where the other two use 0.
        menuItems.add(new ActionMenuDialog.ActionMenuItem(getString(R.string.cancel), false,
                -1));

        // The dialog is created only on the first call, with the same list object that later calls
        // clear and refill.
        if (menuDialog == null)
        {
            menuDialog = ActionMenuDialog.create(getActivity(), menuItems, new MoreMenuItemClickListener(this));
        }
        menuDialog.show();

    }

    private void showUnfocusDialog()
    {
        if (unfocusDialog == null)
        {
            unfocusDialog = createUnfocusDialog();
        }
        unfocusDialog.show();
    }

    /**
     * The new dialog is stored in the field and also returned, so showUnfocusDialog's assignment
     * stores the same instance.
     */
    private ConfirmDialog createUnfocusDialog()
    {
        unfocusDialog = new ConfirmDialog(getActivity());
        unfocusDialog.setGravity(Gravity.CENTER);
        unfocusDialog.setTitle(R.string.cancel_focus);
        unfocusDialog.setMessage(R.string.is_cancel_focus);
        unfocusDialog.setNegativeButton(getString(R.string.no), new CancelFocusNoListener(this));
        unfocusDialog.setPositiveButton(getString(R.string.yes), new CancelFocusYesListener(this));

        return unfocusDialog;
    }

    /**
     * The dialog is built once, but its message and positive listener are replaced on every call.
     * This way a reused dialog always carries the action that was just chosen.
     */
    void showBlockDialog(int action)
    {
        if (blackConfirmDialog == null)
        {
            blackConfirmDialog = new ConfirmDialog(getActivity());
            blackConfirmDialog.setGravity(Gravity.CENTER);
            blackConfirmDialog.hideCancelButton();
            blackConfirmDialog.setNegativeButton(getString(R.string.no), new BlackNoListener(this));
        }
        if (action == ACTION_BLOCK)
        {
            blackConfirmDialog.setMessage(R.string.black_toast);
        }
        else
        {
            blackConfirmDialog.setMessage(R.string.unblack_toast);
        }
        blackConfirmDialog.setPositiveButton(getString(R.string.yes), new BlackConfirmListener(this, action));

        blackConfirmDialog.show();
    }

    /**
     * The message never changes, so everything is set once when the dialog is first created.
     */
    private void showBlockingDialog()
    {
        if (blackingTipDialog == null)
        {
            blackingTipDialog = new ConfirmDialog(getActivity());
            blackingTipDialog.hideCancelButton();
            blackingTipDialog.hideTitle();
            blackingTipDialog.setGravity(Gravity.CENTER);
            blackingTipDialog.setMessage(R.string.blacking_focus);
            blackingTipDialog.setPositiveButton(getString(R.string.i_know), new BlackingIKnowListener(this));
        }
        blackingTipDialog.show();
    }

    /**
     * One dialog is shared by several messages. The message is set on every call, so a camera
     * error and then a microphone error each show the right text.
     */
    private void showTipDialog(int msgResId)
    {
        if (tipDialog == null)
        {
            tipDialog = new ConfirmDialog(getActivity());
            tipDialog.hideCancelButton();
            tipDialog.hideTitle();
            tipDialog.setGravity(Gravity.CENTER);
            tipDialog.setPositiveButton(getString(R.string.i_know), new IKnowDialogListener(this));
        }
        tipDialog.setMessage(msgResId);
        tipDialog.show();
    }
}
