/*
 * Runs a one-to-one chat screen with a single partner whose uid comes from the launching intent,
 * and shows the conversation in a RecyclerView backed by the shared messages list. Stored history
 * is requested through IMMessageManager. Live messages, send results and block, focus and
 * gift-selection changes all arrive as EventBus events, which onEvent routes to the matching
 * handler. The chat manager listeners are added only once the first history result for this
 * partner arrives, so live messages are appended after the list has been filled. Outgoing text and
 * gift messages both pass through sendMessage, which refuses to send while blackState is 2. The
 * gift panel, focus bar, video button and several lazily built confirm dialogs all read and write
 * the same activity fields.
 */
package com.km.kitty.activity;

import JNI.pack.ProtoInterface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.adapter.PrivateChatAdapter;
import com.km.kitty.db.ChatDatabase;
import com.km.kitty.db.SessionDao;
import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.dispatch.ChatListener;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.dispatch.EventBus.EventMessage;
import com.km.kitty.dispatch.PrivateListener;
import com.km.kitty.listener.ItemActionListener;
import com.km.kitty.model.FriendsSongMenuGiftItem;
import com.km.kitty.model.IMMessage;
import com.km.kitty.model.UserInfo;
import com.km.kitty.ui.activity.WorkDetailActivity;
import com.km.kitty.util.AccountManager;
import com.km.kitty.util.AccountManager2;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.ActivityUtil;
import com.km.kitty.util.DensityUtils;
import com.km.kitty.util.DeviceChecker;
import com.km.kitty.util.FansManager;
import com.km.kitty.util.GiftManager;
import com.km.kitty.util.GiftManager.GiftListener;
import com.km.kitty.util.GiftManager.GiftStatus;
import com.km.kitty.util.IMMessageManager;
import com.km.kitty.util.TimeFormatter;
import com.km.kitty.util.UserInfoManager;
import com.km.kitty.util.NetworkUtil;
import com.km.kitty.views.ActionDialog;
import com.km.kitty.views.ActionMenuDialog;
import com.km.kitty.views.ActionSheetDialog;
import com.km.kitty.views.ChatInputLayout;
import com.km.kitty.views.ConfirmDialog;
import com.km.kitty.views.FocusBtn;
import com.km.kitty.views.GiftAniTitle;
import com.km.kitty.views.GiftAniView;
import com.km.kitty.views.ToastUtil;
import com.km.kitty.views.video.gift.GiftPanel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for every interface listed here, so the adapter, dialogs, input
 * layout, gift manager and event bus all call back into this instance and share its fields.
 */
public class PrivateChatActivity extends BasicActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener, PrivateChatAdapter.ChatItemListener,
        DialogHelper.DialogClickListener, EventBus.EventListener, ChatListener, PrivateListener, ItemActionListener,
        GiftListener, UserInfoManager.UserInfoCallback, ChatInputLayout.ChatCallback {

    private static final String TAG = PrivateChatActivity.class.getSimpleName();
    private SwipeRefreshLayout refreshLayout;
    private TextView homePageText;
    private RelativeLayout jumpLayout;
    private FocusBtn focusButton;
    private RelativeLayout cancelLayout;
    private RelativeLayout traceLayout;
    /**
     * chat session id
     */
     private int sessionId;

    /**
     * whether opposite uid is focused by current client
     */
    private boolean isFocused;
    /**
     * each focus
     */
    private boolean isEachFocus;
    /**
     * Both items are created once in showBlackMenu and swapped into slot 0 of the block menu
     * depending on blackState.
     */
    private ActionMenuDialog.ActionMenuItem blackMenuItem;
    private ActionMenuDialog.ActionMenuItem unBlackMenuItem;
    /**
     * Set to 2 when FansManager reports the partner as blocked at creation or after a 3301 event,
     * and to 1 otherwise or after a 3302 event; a value of 2 stops text, gift, video and focus
     * actions.
     */
    int blackState;
    /**
     * Both selection fields are filled from 110116 events; onActionClick refuses to send while
     * selectedGift is null.
     */
    private int selectedGiftType;
    private FriendsSongMenuGiftItem selectedGift;
    /**
     * Built in initViews before any view lookup, and reused for every showGiftDialog call.
     */
    GiftPanel giftDialog;
    /**
     * root layout
     */
    private FrameLayout rootLayout;
    /**
     * gift related views
     */
    private GiftAniTitle giftTitleView;
    private GiftAniView giftAniView;
    /**
     * tool bar view
     */
    private View toolbarView;
    /**
     * error dialog to show camera and microphone errors
     */
    private ConfirmDialog errorDialog;
    /**
     * message operation menu which can peel open from bottom
     */
    private ActionSheetDialog messageMenu;
    /**
     * message resend dialog when sending message fails
     */
    private ConfirmDialog resendDialog;
    /**
     * dialog to confirm cancelling the focus on opposite uid
     */
    private ConfirmDialog focusDialog;
    /**
     * Created lazily on the first showBlackMenu call, which is why onDestroy checks it for null.
     */
    ActionSheetDialog blackMenu;
    /**
     * black menu item dialog
     */
    private ConfirmDialog blackDialog;
    /**
     * unblack menu item dialog
     */
    private ConfirmDialog unBlackDialog;
    /**
     * tip dialog to show errors
     */
    private ConfirmDialog tipDialog;
    /**
     * dialog to notify user charge money
     */
    private ConfirmDialog payDialog;
    /**
     * message list view
     */
    private RecyclerView messageList;
    /**
     * layout manager for message list view
     */
    private LinearLayoutManager layoutManager;
    /**
     * message list view adapter
     */
    private PrivateChatAdapter messageAdapter;
    private ChatInputLayout inputLayout;
    private LinearLayout menuLayout;
    private ImageView msgMenuButton;
    TextView giftToast;
    private ImageView giftButton;
    private ImageView videoButton;
    /**
     * message list to show in the message list view
     */
    private ArrayList<IMMessage> messages;
    /**
     * True whenever the list is in any scroll state other than idle; while it is true,
     * scrollIfNeeded skips both of its scroll branches.
     */
    private boolean isScrolling = false;
    /**
     * These three layout values are cached by onScrolled and scrollIfNeeded; loadMoreHistory also
     * reads visibleCount to place the list after prepending.
     */
    private int firstVisible;
    private int visibleCount;
    private int itemCount;
    /**
     * A value of 0 means the intent had no partner uid, and initData then finishes the activity.
     */
    int oppositeUid;
    private String oppositeNick;
    /**
     * Stays -1 until a history load succeeds; onRefresh treats a negative value as nothing loaded
     * yet and stops the spinner without requesting older pages.
     */
    private long oldestTimestamp = -1;
    UserInfo oppositeUser;
    UserInfo myUser;
    private boolean isPaused = false;
    /**
     * Guards against issuing a second 6005 history request while one is pending; it is cleared in
     * loadMoreHistory.
     */
    private boolean isRefreshing = false;

    /**  记录showtoast次数, 超过6次就不再显示 */
    private int giftToastCount = 0;
    private int pendingCount = 0;
    /**
     * Flipped by onStart and onStop; onPrivateSent drops send results while the activity is
     * stopped.
     */
    private boolean isStopped = false;
    /**
     * Created in initData only when a partner uid is present, on the main looper so the scroll
     * task touches views on the UI thread.
     */
    private Handler handler;
    /**
     * One shared instance is posted repeatedly with postDelayed.
     */
    private PrivateChatActivity.ScrollToBottomTask scrollTask;
    /**
     * Saved by onBubbleLongClick and read later by onItemClick once the user picks a menu entry.
     */
    private int selectedPosition;
    /**
     * Saved by onSendFailedClick and read by onClick(ActionDialog) when the resend dialog is
     * confirmed.
     */
    private int deletePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: initViews must run before initData, because initData calls
        // updateUserInfo, which writes to toolbarView, homePageText and messageAdapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_chat);
        // Read first because refreshBalance and the gift animation for messages sent by this user
        // both use myUser.
        myUser = UserInfoManager.getInstance().getCurrentUser();

        // initialize views
        initViews();

        // register listeners
        EventBus.getInstance().register(this, 6001, 6002, 6003, 6004, 6005, 3403, 3404, 3301, 3302, 7006, 7007,
                110116);
        // Registered here and removed again in onDestroy.
        GiftManager.getInstance().addListener(this);

        // get extra and initialize data
        initData();

        // initialize menu dialogs
        initMenuDialogs();

        // initialize black state
        blackState = FansManager.getInstance().isBlack(oppositeUid) ? 2 : 1;

        // load the history
        IMMessageManager.loadHistory(6004, oppositeUid, oldestTimestamp, false);
    }

    @Override
    protected void onDestroy() {
        // Every listener added in onCreate and in loadHistory is removed here.
        super.onDestroy();

        // unregister event listener
        EventBus.getInstance().unregister(this);
        GiftManager.getInstance().removeListener(this);
        ProtoInterface.getInstance().getChatManager().removeChatListener(this);
        ProtoInterface.getInstance().getChatManager().removePrivateListener(this);

        // dismiss all dialog to prevent window leak
        messageMenu.dismiss();
        resendDialog.dismiss();

        if (blackMenu != null) {
            blackMenu.dismiss();
        }

        if (blackDialog != null) {
            blackDialog.dismiss();
        }

        if (unBlackDialog != null) {
            unBlackDialog.dismiss();
        }

        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // update session table by reading all unread messages
        SessionDao.getInstance(getApplicationContext()).updateUnreadCount(sessionId, 0);
    }

    @Override
    protected void onStart() {
        // Clears the stopped flag so send results are handled again, then reloads both the user's
        // own info and the partner's info on every return to the foreground; the results arrive in
        // the listener objects passed here.
        super.onStart();
        isStopped = false;
        UserInfoManager.getInstance().loadMyInfo(new PrivateChatUserInfoListener(this), null);
        UserInfoManager.getInstance().getUserInfo(oppositeUid, new ChatUserInfoLoadedListener(this), null, true,
                false);
        // Stores the tag that will be reported when the session ends, and reports the entry event
        // right away.
        HSingApplication.pendingSessionTag = getString(R.string.report_PrivateChatActivity_out);
        AccountManager2.reportEvent(getString(R.string.report_PrivateChatActivityr_in));
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the video flag and type are read from the new intent; its partner uid is not, so
        // the chat stays with the current partner and the type defaults to 1.
        boolean isAutoChat = intent.getBooleanExtra("extra_video_chat", false);
        if (isAutoChat) {
            int type = intent.getIntExtra("extra_video_chat_type", 1);
            openVideoChat(type);
        }
    }

    /**
     * initialize views
     */
    private void initViews() {

        // Focus views are bound first and the gift panel is built next, before the rest of the
        // layout is looked up.
        initFocusViews();

        createGiftDialog();

        rootLayout = (FrameLayout) findViewById(R.id.total_layout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.theme_purple);
        // Moves the refresh spinner to travel from 0 to 100 pixels.
        refreshLayout.setProgressViewOffset(false, 0, 100);
        refreshLayout.setOnRefreshListener(this);

        messageList = (RecyclerView) findViewById(R.id.activity_private_chat_recyclerview);
        messageList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        messageList.setLayoutManager(layoutManager);
        messageList.addItemDecoration(new PrivateChatAdapter.ItemSpacingDecoration());
        // ScrollListener keeps the cached layout counts current and enables pull-to-refresh only
        // when the top item is fully visible.
        messageList.setOnScrollListener(new ScrollListener());

        inputLayout = (ChatInputLayout) findViewById(R.id.activity_private_chat_input_layout);
        inputLayout.setChatCallback(this);
        // Caps input at 140 words and tags the input layout with action type 101.
        inputLayout.setMaxWords(140);
        inputLayout.setActionType(101);

        menuLayout = (LinearLayout) findViewById(R.id.activity_private_chat_menu);
        msgMenuButton = (ImageView) findViewById(R.id.chat_menu_msg);
        msgMenuButton.setOnClickListener(this);
        giftToast = (TextView) findViewById(R.id.private_chat_gift_toast);
        giftButton = (ImageView) findViewById(R.id.private_chat_gift);
        videoButton = (ImageView) findViewById(R.id.private_chat_video);
        giftButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);

        // This list is handed to the adapter, so every change to messages must be followed by a
        // notify call on messageAdapter or the view and data drift apart.
        messages = new ArrayList<IMMessage>();
        messageAdapter = new PrivateChatAdapter(messages);
        messageAdapter.setListener(this);
        messageList.setAdapter(messageAdapter);

        giftTitleView = (GiftAniTitle) findViewById(R.id.giftAniTitle);
        giftAniView = (GiftAniView) findViewById(R.id.giftAniView);
        // Links the title view to the animation view so that gift animations can show a title.
        giftAniView.setTitleView(giftTitleView);

        // Inflated without a parent; the toolbar name, price and online text views are later found
        // through this view.
        toolbarView = View.inflate(this, R.layout.toolbar_private_chat, null);
        ActionBarUtils.setupActionBar(getSupportActionBar(), this, toolbarView,
                getResources().getDrawable(R.drawable.selector_ab_back_btn), toolbar);
    }

    private void initFocusViews() {
        traceLayout = (RelativeLayout) findViewById(R.id.private_chat_trace);

        focusButton = (FocusBtn) findViewById(R.id.focus_btn);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_rl);
        jumpLayout = (RelativeLayout) findViewById(R.id.jump_rl);
        homePageText = (TextView) findViewById(R.id.whos_home_page_tv);

        cancelLayout.setOnClickListener(this);
        jumpLayout.setOnClickListener(this);
        focusButton.setOnClickListener(this);
    }

    private void refreshFocusState() {
        // Maps the two FansManager flags to the button type: focused and friend gives 3, focused
        // only gives 1, and not focused gives 2; the trace bar shows only when the partner is not
        // focused and has not been hidden through cancel_rl.
        isEachFocus = FansManager.getInstance().isFriend(oppositeUid);
        isFocused = FansManager.getInstance().isFocused(oppositeUid);
        if (isFocused) {
            traceLayout.setVisibility(View.GONE);
            if (isEachFocus) {
                focusButton.setType(3);
            } else {
                focusButton.setType(1);
            }
        } else {
            focusButton.setType(2);
            if (AccountManager.getInstance().isHidden(oppositeUid)) {
                traceLayout.setVisibility(View.GONE);
            } else {
                traceLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    private void initData() {
        Intent intent = getIntent();
        // Missing extras fall back to 0 for the uid and session id and to null for the nick.
        oppositeUid = intent.getIntExtra("extra_opposite_uid", 0);
        oppositeNick = intent.getStringExtra("extra_opposite_nick");
        sessionId = intent.getIntExtra("extra_session_id", 0);
        if (oppositeUid == 0) {
            // A missing partner uid ends the screen with an error toast, and none of the partner
            // setup below runs.
            ToastUtil.show(getApplicationContext(), R.string.error);
            finish();
        } else {
            refreshFocusState();
            // Tries the UserInfoManager result first, with this activity as the callback, and
            // falls back to the serialized UserInfo from the intent when that returns null.
            oppositeUser = UserInfoManager.getInstance().getUserInfo(oppositeUid, this, null);
            if (oppositeUser == null) {
                oppositeUser = (UserInfo) intent.getSerializableExtra("extra_opposite_info");
            }
            updateUserInfo();
            // Auto-starting video chat needs partner info, because openVideoChat passes
            // oppositeUser as an extra; the type defaults to 1 when not given.
            if (oppositeUser != null && intent.getBooleanExtra("extra_video_chat", false)) {
                int type = intent.getIntExtra("extra_video_chat_type", 1);
                openVideoChat(type);
            }

            handler = new Handler(Looper.getMainLooper());
            scrollTask = new PrivateChatActivity.ScrollToBottomTask();
        }
    }

    /**
     * update user info from UserInfo instance
     */
    final void updateUserInfo() {
        // Does nothing while partner info is unknown; otherwise it fills the toolbar name, the
        // per-minute price and the online state, picks the home page wording, and hands the
        // partner's head image and identity icon to the adapter.
        if (oppositeUser != null) {
            ((TextView) toolbarView.findViewById(R.id.tool_bar_name)).setText(oppositeUser.nick);
            ((TextView) toolbarView.findViewById(R.id.tool_bar_cost)).setText(String.format(
                    getString(R.string.price_per_min_d), oppositeUser.price));
            setOnlineStatus(oppositeUser.getState());
            if (oppositeUser != null) {
                // A sex value of 1 selects the "her" string; any other value selects "he".
                if (oppositeUser.getSex() == 1) {
                    homePageText.setText(String.format(getString(R.string.whos_home_page_s), getString(R.string.her)));
                } else {
                    homePageText.setText(String.format(getString(R.string.whos_home_page_s), getString(R.string.he)));
                }
            }
            messageAdapter.setPartnerInfo(oppositeUser.getSmallHeadImg(), oppositeUser.getIdentity_icon());
        }
        if (oppositeUser != null) {
            // The video button is enabled only when videoSwitch equals 1.
            videoButton.setEnabled(oppositeUser.videoSwitch == 1);
        }
    }

    public void setOnlineStatus(int onlineStatus) {
        // Maps 1 to online and 2 to busy; 0 and any other value show leave.
        switch (onlineStatus) {
        case 0:
            ((TextView) toolbarView.findViewById(R.id.tool_bar_is_online)).setText(R.string.leave);
            break;
        case 1:
            ((TextView) toolbarView.findViewById(R.id.tool_bar_is_online)).setText(R.string.online);
            break;
        case 2:
            ((TextView) toolbarView.findViewById(R.id.tool_bar_is_online)).setText(R.string.busy);
            break;
        default:
            ((TextView) toolbarView.findViewById(R.id.tool_bar_is_online)).setText(R.string.leave);
            break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat_group1, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // The home arrow closes the chat, and the group menu item opens the block menu.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        case R.id.menu_chat_group1:
            showBlackMenu();
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    /**
     * add a new message into the message list, and scroll if necessary
     */
    private void addMessage(IMMessage msg) {
        // New entries always go at the end, so the inserted index is size minus one; messages this
        // user sent force a scroll to the bottom.
        messages.add(msg);
        messageAdapter.notifyItemInserted(messages.size() - 1);
        scrollIfNeeded(msg.isSent());
    }

    public void scrollIfNeeded(boolean forceScroll) {
        // Reads the counts after the new item has been added. Example: with 8 visible, the first
        // visible at 10 and 20 items, 18 < 19, so the list is not at the bottom and only a forced
        // call posts the delayed scroll; with the first visible at 11, 19 >= 19 counts as at the
        // bottom and the list jumps at once.
        visibleCount = layoutManager.getChildCount();
        itemCount = layoutManager.getItemCount();
        firstVisible = layoutManager.findFirstVisibleItemPosition();
        if (forceScroll && (visibleCount + firstVisible) < (itemCount - 1) && !isScrolling) {
            // The scroll is posted 300 ms later through the shared task, which scrolls to whatever
            // item is last when it runs.
            handler.postDelayed(scrollTask, 300);
        } else if ((visibleCount + firstVisible) >= (itemCount - 1) && !isScrolling) {
            messageList.scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * kind of sticky listener
     * <ul>
     * <strong>it's needed because:</strong>
     * <li>all cases are handled in <code>dispatchTouchEvent</code></li>
     * <li>if the touch event is consumed by the listener of the clicked view,
     * <code>dispatchTouchEvent</code> will not work</li>
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // in order to handle the case that touching a view of its parent will
        // not work
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Coordinates come from the event as dispatched to the activity and are passed to
            // isInsideView to test against the list bounds.
            int x = (int) ev.getX();
            int y = (int) ev.getY();

            // hide all useless views so that our custom listener could be called
            if (DensityUtils.isInsideView(messageList, x, y)) {
                // A press inside the message list closes the keyboard and the emoji and more
                // panels, and swaps the input bar back to the menu bar.
                inputLayout.closeInput();
                inputLayout.hideEmoji();
                inputLayout.hideMore();
                inputLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
            }
        }
        // The event is still passed on, so the list and its items receive the touch as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPrivateSent(boolean success, long id, int status) {
        if (!isStopped) {
            // The send result is re-posted as event 6003 rather than applied here: the payload is
            // 3 for success or 6 for failure, and timestamp carries the message id that
            // handleMessageStatus matches against _id.
            EventMessage event = new EventMessage(6003);
            event.key = oppositeUid;
            event.payload = success ? 3 : 6;
            event.timestamp = id;
            EventBus.getInstance().post(event);

            // The block status from the result is handled on the UI thread.
            runOnUiThread(new BlackedStatusRunnable(this, status));
        }
    }

    @Override
    public void onConnectStatus(int status) {

    }

    @Override
    public void onMessage(IMMessage msg) {
        // Drops messages for other partners, group messages and type 55, and does nothing while
        // the activity is finishing.
        if (isFinishing() || msg == null || msg.oppositeId != oppositeUid || msg.isGroupChat()
                || msg.type == 55) {
            return;
        }
        // The partner's unread messages are cleared in the database because the conversation is on
        // screen.
        ChatDatabase.getInstance(getApplicationContext()).clearUnread(oppositeUid);
        // The view type must be set before posting, because handleNewMessage and addTimeSeparator
        // branch on mItemViewType.
        msg.setItemViewType();
        EventMessage event = new EventMessage(6002);
        event.key = msg.oppositeId;
        event.payload = msg;
        EventBus.getInstance().post(event);
    }

    @Override
    public void onEvent(EventMessage event) {
        // Events that arrive while finishing are ignored, so no view is changed after the screen
        // starts to close.
        if (isFinishing()) {
            return;
        }
        switch (event.type) {
        case 6002:
            handleNewMessage(event);
            break;
        case 6003:
            handleMessageStatus(event);
            break;
        case 6004:
            loadHistory(event);
            break;
        case 6005:
            loadMoreHistory(event);
            break;
        case 3301:
            // Sets the blocked state and also marks the partner as not focused in UserInfoManager.
            blackState = 2;
            UserInfoManager.getInstance().setFocused(oppositeUid, false);
            ToastUtil.show(getApplicationContext(), R.string.add_black_success);
            break;
        case 3302:
            blackState = 1;
            ToastUtil.show(getApplicationContext(), R.string.remove_black_success);
            break;
        case 7006:
            // Type 7006 only shows a tip; 6001 and 7007 are registered in onCreate but fall
            // through to the default branch.
            showTipDialog(getString(R.string.blacked_video));
            break;

        case 110116:
            // The key carries the gift type; an extra of any other class leaves the previous
            // selectedGift unchanged.
            selectedGiftType = (Integer) event.key;
            if (event.extra == null) {
                selectedGift = null;
            } else if (event.extra instanceof FriendsSongMenuGiftItem) {
                selectedGift = (FriendsSongMenuGiftItem) event.extra;
            }
            break;
        case 3403:
            if (event.success) {
                refreshFocusState();
            } else {
                // A failed 3403 shows the error text only when the event has one; a failed 3404
                // shows nothing.
                if (!TextUtils.isEmpty(event.text)) {
                    showTipDialog(event.text);
                }
            }
            break;
        case 3404:
            if (event.success) {
                refreshFocusState();
            }
            break;
        default:
            break;
        }
    }

    /**
     * update message list view by adding latest message list
     */
    private void loadHistory(EventMessage event) {
        // Handles the first page of history: on success it replaces the whole list, stores the
        // oldest timestamp as the next paging point, and jumps to the last item.
        int uid = (Integer) event.key;
        if (uid == oppositeUid) {
            if (event.success) {
                ArrayList<IMMessage> msgs = (ArrayList<IMMessage>) event.payload;
                oldestTimestamp = (Long) event.timestamp;
                messages.clear();
                messages.addAll(msgs);
                messageAdapter.notifyDataSetChanged();
                messageList.scrollToPosition(msgs.size() - 1);
            }
            // The chat listeners are added here, after the list has been replaced, whether the
            // load succeeded or not; live messages therefore start arriving only after the clear
            // above and are not wiped by it.
            ProtoInterface.getInstance().getChatManager().addChatListener(this);
            ProtoInterface.getInstance().getChatManager().addPrivateListener(this);
        }

    }

    private void loadMoreHistory(EventMessage event) {
        // The spinner and the isRefreshing guard are reset before the uid and success checks, so a
        // failed or foreign result still lets the user pull again.
        refreshLayout.setRefreshing(false);
        isRefreshing = false;
        int uid = (Integer) event.key;
        if (uid == oppositeUid) {
            if (event.success) {
                ArrayList<IMMessage> msgs = (ArrayList<IMMessage>) event.payload;
                oldestTimestamp = (Long) event.timestamp;
                // Older messages go in at the front. Example: 20 prepended with visibleCount 10
                // scrolls to 20 - 1 + 8 = 27, near the items that were at the top before the load.
                messages.addAll(0, msgs);
                messageAdapter.notifyDataSetChanged();
                messageList.scrollToPosition(msgs.size() - 1 + (visibleCount - 2));
            }
        }
    }

    private void handleNewMessage(EventMessage event) {
        int uid = (Integer) event.key;
        if (uid == oppositeUid) {
            IMMessage msg = (IMMessage) event.payload;
            // add time separator
            addTimeSeparator(msg.timestamp, msg.mItemViewType);
            // add msg
            if (msg.mItemViewType == 1 || msg.mItemViewType == 0 || msg.mItemViewType == 13) {
                addMessage(msg);
            } else if (msg.mItemViewType == 21 || msg.mItemViewType == 20) {
                // 礼物消息
                addMessage(msg);
                try {
                    // The animation names the partner when the partner spoke, and this user
                    // otherwise.
                    if (msg.speakerId == oppositeUid) {
                        showGiftAnimation(new JSONObject(msg.info), oppositeUser);
                    } else {
                        showGiftAnimation(new JSONObject(msg.info), myUser);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * add timestamp separator message if the last message is at least five minutes older,
     * text will be set according to the given time
     */
    private void addTimeSeparator(long ts, int itemType) {

        // Example: if the last message has timestamp 1,000,000 and ts is 1,300,000, the gap of
        // 300,000 ms equals five minutes, so a separator is added. An empty list takes the
        // separator whenever the type qualifies.
        int msgSize = messages.size();
        if (msgSize > 0) {
            if ((ts - messages.get(msgSize - 1).timestamp) >= 5 * 60 * 1000L) {
                IMMessage timeSeparatorMsg = new IMMessage();
                // Separators use view type 6 and carry the formatted time in body.
                timeSeparatorMsg.mItemViewType = 6;
                timeSeparatorMsg.body = TimeFormatter.formatRecentTime(HSingApplication.getInstance(), ts);
                if (itemType == 1 || itemType == 0 || itemType == 21 || itemType == 20 || itemType == 13) {
                    addMessage(timeSeparatorMsg);
                }
            }
        } else {
            IMMessage timeSeparatorMsg = new IMMessage();
            timeSeparatorMsg.mItemViewType = 6;
            timeSeparatorMsg.body = TimeFormatter.formatRecentTime(HSingApplication.getInstance(), ts);
            if (itemType == 1 || itemType == 0 || itemType == 21 || itemType == 20 || itemType == 13) {
                addMessage(timeSeparatorMsg);
            }
        }

    }

    /**
     * Update message status in the message list view
     */
    private void handleMessageStatus(EventMessage event) {
        int uid = (Integer) event.key;
        if (uid == oppositeUid) {
            // Walks the list from the start and updates only the first entry whose _id matches,
            // then redraws just that row.
            int status = (Integer) event.payload;
            long msgId = (Long) event.timestamp;
            int msgSize = messages.size();
            for (int i = 0; i < msgSize; i++) {
                IMMessage msg = messages.get(i);
                if (msg._id == msgId) {
                    msg.status = status;
                    messageAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onTextSend(String input) {
        // Text is sent as type 35 with an empty info object and no token.
        sendMessage(input, 35, new JSONObject(), null);
    }

    private void sendMessage(String msgBody, int msgType, JSONObject info, String token) {
        // An empty body is dropped unless the type is 56, the gift message type, which may be sent
        // with an empty payload.
        if (!TextUtils.isEmpty(msgBody) || msgType == 56) {
            if (blackState == 2) {
                showTipDialog(getString(R.string.blacking_msg));
            } else {
                // The result comes back later through onPrivateSent.
                ProtoInterface.getInstance().getChatManager().sendMessage(0, 0, oppositeUid, msgType, msgBody, 0L,
                        UserInfoManager.getInstance().getCurrentUser().nick, info, token);
            }
        }
    }

    @Override
    public void onRefresh() {
        // With nothing loaded yet there is no paging point, so the pull is cancelled; otherwise
        // one request is made, and its result arrives as event 6005.
        if (oldestTimestamp < 0) {
            refreshLayout.setRefreshing(false);
        } else {
            if (!isRefreshing) {
                isRefreshing = true;
                IMMessageManager.loadHistory(6005, oppositeUid, oldestTimestamp, true);
            }
        }
    }

    @Override
    public void onInputExpanded() {
        // Scrolls to the bottom 300 ms after the input area expands.
        handler.postDelayed(scrollTask, 300);
    }

    @Override
    public void onPortraitClick(boolean fromMe) {
        if (fromMe) {
            // Own portrait opens this user's home page, and the partner's portrait opens the
            // partner's.
            openHomePage(HSingApplication.getInstance().getUserId());
        } else {
            openHomePage(oppositeUid);
        }
    }

    @Override
    public void onBubbleLongClick(View view, int position) {
        // The position is kept for onItemClick, which gets only the index of the menu entry.
        selectedPosition = position;
        messageMenu.show();
    }

    @Override
    public void onShareBubbleClick(View view, int position) {
        try {
            IMMessage message = messages.get(position);
            // A WorkDetailActivity opens only when info holds a video object with an id; an
            // invalid position or JSON is logged and nothing opens.
            JSONObject jsonObject = new JSONObject(message.info);
            if (jsonObject.has("video")) {
                JSONObject json = jsonObject.getJSONObject("video");
                if (json.has("id")) {
                    int videoId = json.getInt("id");
                    Intent intent = new Intent(this, WorkDetailActivity.class);
                    intent.putExtra("video_id", videoId);
                    ActivityUtil.startActivity(this, intent);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInviteClick(View view, int position) {

    }

    @Override
    public void onSendFailedClick(View view, int position) {
        // Stored for the resend dialog, whose confirm branch reads it.
        deletePosition = position;
        resendDialog.show();

    }

    // long click menu
    // message long click
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Menu positions follow the order the items are added in initMenuDialogs: 0 copies, 1
        // deletes one message, 2 deletes the whole history.
        if (messageMenu != null) {
            messageMenu.dismiss();
        }
        Context context = HSingApplication.getInstance();
        try {
            IMMessage msg = messages.get(selectedPosition);
            switch (position) {
            case 0:
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only the message body text.
                cmb.setText(msg.body);
                ToastUtil.show(context, R.string.copied);
                break;
            case 1:
                // Removes the message row and this partner's session row from storage, then
                // removes the first list entry with the same _id.
                ChatDatabase.getInstance(context).deleteMessage(msg._id);
                SessionDao.getInstance(context).deleteSession(SessionDao.getInstance(context).getSessionId(msg.oppositeId, false));
                // delete from UI, sync with DB
                int size = messages.size();
                for (int i = 0; i < size; i++) {
                    if (messages.get(i)._id == msg._id) {
                        messages.remove(i);
                        messageAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            case 2:
                // Clears all stored history and the session for this partner, then empties the
                // list.
                ChatDatabase.getInstance(context).clearHistory(msg.oppositeId);
                SessionDao.getInstance(context).deleteSession(SessionDao.getInstance(context).getSessionId(msg.oppositeId, false));
                messages.clear();
                messageAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    // resend or delete
    @Override
    public void onClick(ActionDialog actionDialog, int which) {
        // Confirming removes the failed message from storage and the list and then sends it again;
        // entries of other types are removed without being resent.
        actionDialog.dismiss();
        switch (which) {
        case R.id.rc_dialog_bottom_ok:
            HSingApplication context = HSingApplication.getInstance();
            try {
                IMMessage msg = messages.get(deletePosition);
                new IMMessageManager(context).deleteMessage(msg._id);
                messages.remove(deletePosition);
                // After the removal, index deletePosition - 1 is the entry that was just before
                // it, and it is dropped as well when its type is 0.
                if (deletePosition > 0 && messages.get(deletePosition - 1).type == 0) {
                    messages.remove(deletePosition - 1);
                }
                messageAdapter.notifyDataSetChanged();
                if (msg.type == 35) {
                    sendMessage(msg.body, 35, new JSONObject(), null);
                } else if (msg.type == 56) {
                    try {
                        // Gifts are resent with their stored info and token; if info no longer
                        // parses, the resend uses an empty info object.
                        sendMessage(msg.body, 56, new JSONObject(msg.info), msg.token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendMessage(msg.body, 56, new JSONObject(), msg.token);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        default:
            break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.jump_rl:
            openHomePage(oppositeUid);
            break;
        case R.id.chat_menu_msg:
            // Shows the input bar in place of the menu bar and scrolls to the bottom 300 ms later.
            inputLayout.setVisibility(View.VISIBLE);
            inputLayout.showInput();
            menuLayout.setVisibility(View.GONE);
            handler.postDelayed(scrollTask, 300);
            break;
        case R.id.private_chat_gift:
            AccountManager2.reportEvent(getString(R.string.report_pc_gift_click));
            // Setting the count to 6 means the next showGiftToastAnim call raises it to 7 and
            // hides the toast rather than animating it.
            giftToastCount = 6;
            showGiftDialog();
            break;
        case R.id.private_chat_video:
            // detect network
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtil.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                break;
            }
            if (blackState == 2) {
                showTipDialog(getString(R.string.blacking_video));
            } else {
                if (oppositeUser != null) {
                    AccountManager2.reportEvent(getString(R.string.report_pc_video_click));
                    // Video opened from the button uses type 0, whereas intent-driven opening
                    // defaults to type 1.
                    openVideoChat(0);
                }
            }
            break;
        case R.id.focus_btn:
            if (blackState == 2) {
                showTipDialog(getString(R.string.blacking_focus));
            } else {
                AccountManager2.reportEvent(getString(R.string.report_pc_focus_click));
                // The focus flags are re-read from FansManager at click time; a focused partner
                // gets the unfollow confirmation, otherwise watch is called with 3403, whose
                // result is handled in onEvent.
                isFocused = FansManager.getInstance().isFocused(oppositeUid);
                isEachFocus = FansManager.getInstance().isFriend(oppositeUid);
                if (isFocused) {
                    showFocusDialog(oppositeUid, isEachFocus);
                } else {
                    FansManager.getInstance().watch(oppositeUid, 3403);
                }
            }
            break;
        case R.id.cancel_rl:
            // Hiding the uid makes refreshFocusState keep the trace bar hidden afterwards.
            AccountManager.getInstance().hide(oppositeUid);
            traceLayout.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    @Override
    public void onActionClick(int id, int actionType) {
        switch (id) {
        case R.id.bottom_layout_send_gift_tv:
            // The checks run in order: network, then a selected gift, then affordability.
            // COIN_NOT_ENOUGH shows a toast, BALANCE_NOT_ENOUGH opens the pay dialog, and only
            // BOTH_ENOUGH sends the gift and closes the panel; any other status does nothing.
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtil.show(this, R.string.net_is_invalid_tip);
                break;
            }
            if (selectedGift == null) {
                ToastUtil.show(this, R.string.please_select_gift);
                break;
            }
            GiftStatus status = GiftManager.getInstance().checkGiftAffordable(selectedGift, selectedGiftType);
            if (status == GiftStatus.COIN_NOT_ENOUGH) {
                ToastUtil.show(this, R.string.error_10004);
            } else if (status == GiftStatus.BALANCE_NOT_ENOUGH) {
                showPayDialog();
            } else if (status == GiftStatus.BOTH_ENOUGH) {
                if (oppositeUid != 0) {
                    // The send result comes back through onSendGift.
                    GiftManager.getInstance().sendGift(selectedGift, oppositeUid, 0, selectedGiftType);
                }
                giftDialog.dismiss();
            }
            break;
        }

    }

    private void createGiftDialog() {
        // The activity is passed as both arguments, so its action callbacks receive the panel's
        // button clicks.
        giftDialog = new GiftPanel(this,  this);
    }

    /**
     * 送礼按钮按下后弹出Gift Dialog
     */
    public void showGiftDialog() {
        // Opens the panel at the bottom centre of the root layout, then refreshes the balance.
        giftDialog.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        refreshBalance();
    }

    /**
     * 刷新用户余额
     */
    private void refreshBalance() {
        // Shows the cached balance at once, then reloads the user's info so that
        // WalletBalanceListener can update it.
        giftDialog.setBalance(myUser.getWallet().balance);
        UserInfoManager.getInstance().loadMyInfo(new WalletBalanceListener(this), null);
    }

    private void openVideoChat(int type) {
        // check microphone and camera
        if (!DeviceChecker.isCameraAvailable()) {
            showErrorDialog(R.string.open_camera_error);
        } else if (!DeviceChecker.isMicAvailable()) {
            showErrorDialog(R.string.open_mic_error);
        } else {
            Intent intent = new Intent(this, VideoChatActivity.class);
            intent.putExtra("extra_user_info", oppositeUser);
            intent.putExtra("extra_type", type);
            startActivity(intent);
        }
    }

    @Override
    public void onUserInfoLoaded(boolean success, UserInfo result, Object extra) {
        // Results for other uids and failed loads are ignored.
        if (success && result != null && result.uid == oppositeUid) {
            oppositeUser = result;
            if (oppositeUser != null) {
                if (oppositeUser.getSex() == 1) {
                    homePageText.setText(String.format(
                            HSingApplication.getInstance().getString(R.string.whos_home_page_s), "她"));
                } else {
                    homePageText.setText(String.format(
                            HSingApplication.getInstance().getString(R.string.whos_home_page_s), "他"));
                }
            }
            ((TextView) toolbarView.findViewById(R.id.tool_bar_name)).setText(oppositeUser.nick);
            messageAdapter.setPartnerInfo(oppositeUser.getSmallHeadImg(), oppositeUser.getIdentity_icon());
            // updateUserInfo then refreshes the whole toolbar and the video button from the new
            // info.
            updateUserInfo();
        }
    }

    /**
     * animate the gift toast, or hide it once it has been shown enough times
     */
    void showGiftToastAnim(int offsetY) {
        // offsetY is the Y offset of the slide, in pixels.
        TranslateAnimation am = new TranslateAnimation(0, 0, 0, offsetY);
        // The toast slides by offsetY over 500 ms, and fill-after keeps it at the end position;
        // the listener receives the same offset.
        am.setDuration(500);
        am.setFillAfter(true);
        am.setAnimationListener(new SlideOutAnimationListener(this, offsetY));
        // The count rises before the check: starting from 0, calls one to five animate and the
        // sixth hides the toast.
        giftToastCount++;
        if (giftToast != null) {
            if (giftToastCount < 6) {
                giftToast.startAnimation(am);
            } else {
                giftToast.clearAnimation();
                giftToast.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSendGift(int errorCode, JSONObject json, String payload, String token) {
        // On success the balance is reloaded and a type 56 chat message carrying the gift payload,
        // info and token is sent; non-zero error codes are not handled here.
        if (errorCode == 0) {
            refreshBalance();
            if (giftDialog != null) {
                sendMessage(payload, 56, json, token);
            }
        }
    }

    private void showGiftAnimation(JSONObject json, UserInfo info) {
        int giftId = -1;
        String giftName = "";
        try {
            giftId = json.getInt("giftId");
            giftName = json.getString("giftName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If giftId or giftName is missing, giftId stays -1 and no animation plays. The same
        // happens for any id outside these four. The third argument to playAnimation differs per
        // id.
        if (giftId == 2001) {
            giftAniView.playAnimation(info, info.getNick() + " " + getString(R.string.post_gift) + giftName, 3, null);
        } else if (giftId == 2004) {
            giftAniView.playAnimation(info, info.getNick() + " " + getString(R.string.post_gift) + giftName, 1,
                    GiftAniView.HeartEffect.frames);
        } else if (giftId == 2003) {
            giftAniView.playAnimation(info, info.getNick() + " " + getString(R.string.post_gift) + giftName, 1,
                    GiftAniView.LetterEffect.frames);
        } else if (giftId == 2002) {
            giftAniView.playAnimation(info, info.getNick() + " " + getString(R.string.post_gift) + giftName, 2, null);
        }
    }

    @Override
    public void onGiftList(boolean success, ArrayList<FriendsSongMenuGiftItem> coinGiftList,
            ArrayList<FriendsSongMenuGiftItem> ticketGiftList) {
    }

    /**
     * initialize action menu dialogs
     */
    private void initMenuDialogs() {

        // message menu
        List<ActionMenuDialog.ActionMenuItem> messageMenuItems = new ArrayList<ActionMenuDialog.ActionMenuItem>();
        // The order of these three items sets the positions 0, 1 and 2 that onItemClick switches
        // on.
        messageMenuItems.add(new ActionMenuDialog.ActionMenuItem(getString(R.string.copy), false, 0));
        messageMenuItems.add(new ActionMenuDialog.ActionMenuItem(getString(R.string.delete), false, 0));
        messageMenuItems.add(new ActionMenuDialog.ActionMenuItem(getString(R.string.delete_all), false, 1));
        // This activity receives the item clicks through onItemClick.
        messageMenu = ActionMenuDialog.create(this, messageMenuItems, this);

        // resend message dialog
        resendDialog = new ConfirmDialog(this);
        resendDialog.setTitle(getString(R.string.tip_hsing));
        resendDialog.setMessageRes(R.string.cfm_resend_msg);
        resendDialog.setPositiveButton(getString(R.string.yes), this);
        resendDialog.setNegativeButton(getString(R.string.no), this);
    }

    /**
     * peel open black menu
     */
    private void showBlackMenu() {
        // The menu is built once; on each show slot 0 is swapped for the block item when
        // blackState is 1 and for the unblock item otherwise, and the changed list is pushed back
        // before showing.
        if (blackMenu == null) {
            List<ActionMenuDialog.ActionMenuItem> blackMenuItems = new ArrayList<ActionMenuDialog.ActionMenuItem>();
            blackMenuItem = new ActionMenuDialog.ActionMenuItem(getString(R.string.put_to_black), false, 0, 1);
            unBlackMenuItem = new ActionMenuDialog.ActionMenuItem(getString(R.string.un_black), false, 0, 1);
            blackMenuItems.add(blackMenuItem);
            // This item is built from a resource id, unlike the others, which take strings.
            blackMenuItems.add(new ActionMenuDialog.ActionMenuItem(R.string.report_complain, false, 0, 0));
            blackMenuItems.add(new ActionMenuDialog.ActionMenuItem(getString(R.string.cancel), false, -1, 2));
            blackMenu = ActionMenuDialog.create(this, blackMenuItems, new PrivateChatMenuClickListener(this));
        }
        List<ActionMenuDialog.ActionMenuItem> cacheMenuItems = ActionMenuDialog.getItems(blackMenu);
        if (blackState == 1)// 当前未拉黑
        {
            cacheMenuItems.remove(0);
            cacheMenuItems.add(0, blackMenuItem);
        } else
        {
            cacheMenuItems.remove(0);
            cacheMenuItems.add(0, unBlackMenuItem);
        }
        ActionMenuDialog.setItems(cacheMenuItems, blackMenu);
        blackMenu.show();
    }

    /**
     * unblack this opposite uid
     */
    final void showUnBlackDialog() {
        // Built on first use and reused after that.
        if (unBlackDialog == null) {
            unBlackDialog = new ConfirmDialog(this);
            unBlackDialog.setMessageRes(R.string.unblack_toast);
            unBlackDialog.setPositiveButton(getString(R.string.ok), new PrivateChatUnblockDialogListener(this));
            unBlackDialog.setNegativeButton(getString(R.string.cancel), new PrivateChatCloseListener(this));
        }
        unBlackDialog.show();
    }

    /**
     * black this opposite uid
     */
    protected void showBlackDialog() {
        // Built on first use and reused after that.
        if (blackDialog == null) {
            blackDialog = new ConfirmDialog(this);
            blackDialog.setMessageRes(R.string.black_toast);
            blackDialog.setPositiveButton(getString(R.string.ok), new PrivateChatBlockDialogListener(this));
            blackDialog.setNegativeButton(getString(R.string.cancel), new PrivateChatCancelListener(this));
        }
        blackDialog.show();
    }

    void showTipDialog(String text) {
        // The dialog is built once with only a confirm button; its message is replaced on each
        // call.
        if (tipDialog == null) {
            tipDialog = new ConfirmDialog(this);
            tipDialog.hideNegativeButton();
            tipDialog.setPositiveButton(getString(R.string.ok), new PrivateChatDismissListener(this));
        }
        tipDialog.setMessage(text);
        tipDialog.show();
    }

    private void showFocusDialog(int uid, boolean isEachFocus) {
        // The dialog is rebuilt on every call, because its message depends on whether the focus is
        // mutual.
        focusDialog = createFocusDialog(uid, isEachFocus);
        focusDialog.show();
    }

    private ConfirmDialog createFocusDialog(final int uid, boolean isEach) {
        focusDialog = new ConfirmDialog(this);
        focusDialog.setContentGravity(Gravity.CENTER);
        focusDialog.setTitle(R.string.cancel_focus);
        focusDialog.setMessageRes(isEach ? R.string.is_cancel_each_focus : R.string.is_cancel_focus);
        focusDialog.setNegativeButton(getString(R.string.no), new PrivateChatNoopListener(this));
        // The confirm listener keeps the uid passed in.
        focusDialog.setPositiveButton(getString(R.string.yes), new PrivateChatUnfocusListener(this, uid));
        return focusDialog;
    }

    private void showPayDialog() {
        // Built on first use; confirming goes to the payment flow.
        if (payDialog == null) {
            payDialog = new ConfirmDialog(this);
            payDialog.setContentGravity(Gravity.CENTER);
            payDialog.setMessageRes(R.string.error_10022);
            payDialog.setNegativeButton(getString(R.string.i_know), new PrivateChatHideListener(this));
            payDialog.setPositiveButton(getString(R.string.go_to_pay), new PrivateChatPayListener(this));
        }
        payDialog.show();
    }

    private void showErrorDialog(int resId) {
        if (errorDialog == null) {
            errorDialog = new ConfirmDialog(this);
            errorDialog.hideTitle();
            errorDialog.hideNegativeButton();
            errorDialog.setContentGravity(Gravity.CENTER);
            errorDialog.setPositiveButton(getString(R.string.i_know), new PrivateChatDialogCancelListener(this));
        }
        // The message is set on every call, so one dialog serves both the camera and the
        // microphone errors.
        errorDialog.setMessageRes(resId);
        errorDialog.show();
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Keeps the cached counts current for scrollIfNeeded and loadMoreHistory.
            visibleCount = layoutManager.getChildCount();
            itemCount = layoutManager.getItemCount();
            firstVisible = layoutManager.findFirstVisibleItemPosition();
            // While a history load is pending the refresh layout is left as it is; otherwise
            // pulling is enabled only when item 0 is fully visible.
            if (!isRefreshing) {
                int index = layoutManager.findFirstCompletelyVisibleItemPosition();
                refreshLayout.setEnabled(index == 0);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the idle state counts as not scrolling; dragging and settling both count as
            // scrolling.
            switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                isScrolling = false;
                break;
            default:
                isScrolling = true;
                break;
            }
        }
    }

    private class ScrollToBottomTask implements Runnable {

        @Override
        public void run() {
            // Does nothing on an empty list; otherwise it reads the size when it runs, so it
            // reaches the entry that is last at that moment.
            if (messages.size() > 0) {
                messageList.scrollToPosition(messages.size() - 1);
            }
        }
    }
}
