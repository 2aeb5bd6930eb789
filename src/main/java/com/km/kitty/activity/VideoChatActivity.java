/*
 * Runs one video call with a friend, from invitation or incoming ring, through the connected call
 * with gift exchange, to hang-up. onCreate reads the intent extras, builds the views, creates the
 * Handler and sets up audio. A caller (callType 0) also starts video and capture, sends the call
 * request and arms a 30-second timeout. A callee waits for the accept event 7002. Call-manager,
 * service and camera callbacks mostly post what codes to the Handler, and handleMessage switches
 * layouts, runs a one-second duration ticker and ends the call. Exits send a duration or status
 * info message into the chat history, then call endCall, which restores the saved audio state,
 * releases the camera and finishes the activity.
 */
package com.km.kitty.activity;

import JNI.pack.IMInterface;
import JNI.pack.ProtoInterface;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.call.CameraManager;
import com.km.kitty.dispatch.ChatListener;
import com.km.kitty.dispatch.CallListener;
import com.km.kitty.dispatch.ConnectListener;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.dispatch.HeadsetListener;
import com.km.kitty.listener.ItemActionListener;
import com.km.kitty.model.FriendsSongMenuGiftItem;
import com.km.kitty.model.GiftBean;
import com.km.kitty.model.IMMessage;
import com.km.kitty.model.UserInfo;
import com.km.kitty.service.HSingService;
import com.km.kitty.util.CallStateHolder;
import com.km.kitty.util.ConnectEvent;
import com.km.kitty.util.DensityUtils;
import com.km.kitty.util.GiftManager;
import com.km.kitty.util.IMMessageManager;
import com.km.kitty.util.Logger;
import com.km.kitty.util.TimeFormatter;
import com.km.kitty.views.ToastUtil;
import com.km.kitty.util.UserInfoManager;
import com.km.kitty.util.NetworkUtil;
import com.km.kitty.views.ConfirmDialog;
import com.km.kitty.views.GiftAniTitle;
import com.km.kitty.views.GiftAniView;
import com.km.kitty.views.ShowGift;
import com.km.kitty.views.ToastUtil;
import com.km.kitty.views.VideoChatLayout;
import com.km.kitty.views.VideoInviteLayout;
import com.km.kitty.views.VideoReceiveLayout;
import com.km.kitty.views.video.gift.GiftPanel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives events from the event bus, from the service (network, headset, phone call state) and
 * from the call manager (call and chat). Each is registered in onCreate and removed in onDestroy.
 * The activity also serves as the gift panel's item listener and as the camera listener passed to
 * startVideo.
 */
public class VideoChatActivity extends BasicActivity implements Handler.Callback,
        View.OnClickListener, CameraManager.CameraListener, EventBus.EventListener, HeadsetListener,
        ChatListener, CallListener, ConnectListener, ItemActionListener, HSingService.CallStateCallback {

    /**
     * These are Handler what codes. The callbacks post them so that the matching work runs in
     * handleMessage on the Handler's thread rather than inside the callback.
     */
    private final static int DELAY_NONE_REPLY = 1;
    private final static int STATE_CONNECTED = 2;
    private final static int STATE_DURATION = 3;
    private final static int STATE_FRIEND_EXIT = 4;
    private final static int STATE_ME_EXIT = 5;
    private final static int STATE_NO_NETWORK = 6;
    /**
     * A STATE_OCCUPIED message carries a string resource id in msg.obj, which onCameraError sets.
     */
    private final static int STATE_OCCUPIED = 7;
    //请求ID
    int requestId;
    /**
     * Becomes true only in onCallAccepted, and no shown code sets it back. It decides the status
     * sent in onStart and onStop, whether background events apply, and whether phone-state
     * handling quits or cancels or rejects.
     */
    private boolean callConnected;
    /**
     * Stays 0 until onCallCharge stores the server channel. Event 7001 treats a non-zero value as
     * meaning the call already has a channel, so it quits instead of cancelling.
     */
    private int channelId;
    /**
     * Counted in milliseconds, with 1000 added per STATE_DURATION tick. For example, 65 ticks give
     * 65000.
     */
    private long duration;     //通话时长
    //用户信息
    UserInfo friendInfo;
    UserInfo myInfo;
    //通话类型，呼出、接听
    int callType = 0;//通话类型是主动呼叫
    //呼叫上下文
    int callContext;
    private Handler handler;
    private AudioManager audioManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * A snapshot of CallStateHolder taken in setupAudio. showConnecting and endCall restore it.
     */
    private int audioState;            //音频的状态
    //评价界面
    Intent evaluateIntent;
    private final int retryLimit = 2;
    private IMMessageManager imManager;
    //界面
    private RelativeLayout rootLayout;                //全局总布局
    private RelativeLayout meLayout, otherLayout;   //本地和远端视频布局
    private FrameLayout meFrame, otherFrame;       //本地和远端视频宿主
    private ImageView meSwitchIcon, otherSwitchIcon; //前后摄像头切换按钮
    private VideoInviteLayout inviteLayout;   //邀请界面
    private VideoReceiveLayout receiveLayout; //被叫接听界面
    private VideoChatLayout chatLayout;       //视频通话界面
    //礼物动画
    ShowGift giftShow;
    /**
     * Set to "1" for type-1 gifts and to a millisecond timestamp string for type-2 gifts. Any
     * other type leaves the previous value.
     */
    String giftOrderTag;// 礼物订单标识
    private FriendsSongMenuGiftItem selectedGift;
    /**
     * Replaced by the value of every 110116 event, even one whose extra clears the selection.
     */
    private int giftCount = 1;  //礼物数量（默认1）
    GiftPanel giftPanel;
    GiftAniView giftAniView;
    //礼物动画标题
    private GiftAniTitle giftAniTitle;
    //余额不足的对话框
    private ConfirmDialog confirmDialog;
    //设备错误的对话框
    private ConfirmDialog deviceErrorDialog;
    //对方余额不足的对话框
    private ConfirmDialog noMoneyDialog;

    /**
     * The order matters. readIntentExtras must run before initViews, setupCall and setupAudio,
     * because they read callType and friendInfo. Listeners are registered before setupCall creates
     * the handler, so the posting callbacks check handler for null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;//显示在锁屏之上
        params.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;//点亮屏幕
        getWindow().setAttributes(params);
        // Together with the lock-screen flags above, this lets an incoming call wake the device
        // and keep the screen on while the activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_chat);
        //电源管理
        PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // This lock is released in onStop. onStart builds a new one only when the field is null,
        // so the first onStart after onCreate does not acquire twice.
        wakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "VideoChatActivity");
        wakeLock.acquire();
        //音频管理
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //注册事件
        EventBus.getInstance().register(this, 7001, 7002, 7003, 7004, 7007, 110116, 7005);
        //监听网络、耳机、电话状态
        if (null != HSingApplication.getInstance().getService()) {
            HSingApplication.getInstance().getService().addNetworkListener(this);
            HSingApplication.getInstance().getService().addHeadsetListener(this);
            HSingApplication.getInstance().getService().addCallStateCallback(this);
        }
        //通话监听
        ProtoInterface.getInstance().getCallManager().addListener((CallListener) this);
        //初始化界面、呼叫、音频
        readIntentExtras();
        initViews();
        setupCall();
        setupAudio();
        //监听消息
        ProtoInterface.getInstance().getCallManager().addListener((ChatListener) this);
    }

    /**
     * Listeners are removed first. The handler is then emptied and nulled, so late callbacks that
     * check handler post nothing. endCall here calls finish only if the activity is not already
     * finishing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销监听
        EventBus.getInstance().unregister(this);
        ProtoInterface.getInstance().getCallManager().removeListener((CallListener) this);
        ProtoInterface.getInstance().getCallManager().removeListener((ChatListener) this);
        //注销事件
        if (null != HSingApplication.getInstance().getService()) {
            HSingApplication.getInstance().getService().removeNetworkListener(this);
            HSingApplication.getInstance().getService().removeHeadsetListener(this);
            HSingApplication.getInstance().getService().removeCallStateCallback(this);
        }
        //清除事件
        if (handler != null) {
            // This drops a pending 30-second timeout and stops the self-rescheduling duration
            // ticker.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        //挂断电话
        endCall();
        //销毁布局
        if (receiveLayout != null) {
            receiveLayout.release();
        }
        if (inviteLayout != null) {
            inviteLayout.unregisterEvents();
        }
        if (chatLayout != null) {
            chatLayout.release();
        }

    }

    @Override
    protected void onStart() {
        // When connected, tells the friend with status 201 that the app is in the foreground.
        // onStop sends 200 for the background.
        super.onStart();
        //电源管理
        if (wakeLock == null) {
            PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "VideoChatActivity");
            wakeLock.acquire();
        }
        //摄像头设置前台
        CameraManager.getInstance().setForeground(true);
        //如果已经连接，发送应用状态表示正在视频聊天
        if (callConnected) {
            IMInterface.talkto(friendInfo.getUid(), 201, null, null, null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //取消电源控制
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        //摄像头设置非前台
        CameraManager.getInstance().setForeground(false);
        //如果已连接发送应用状态表示正在后台
        if (callConnected) {
            IMInterface.talkto(friendInfo.getUid(), 200, null, null, null);
        }
    }

    /**
     * Back does not close the activity. It only asks the server to quit the channel, so closing
     * happens when a callback such as onCallFinished calls endCall. channelId is still 0 if
     * onCallCharge has not run.
     */
    @Override
    public void onBackPressed() {
        ToastUtil.show(R.string.you_quite);
        //告诉服务器退出
        IMInterface.quitVideocall(channelId);
    }


    /**
     * If the extra is missing, callType defaults to 1 (callee), unlike the field's initial 0.
     * friendInfo is used without null checks throughout, so the user-info extra must be present.
     */
    private void readIntentExtras() {
        //读取自己的用户信息
        myInfo = UserInfoManager.getInstance().getCurrentUser();
        //读取主叫or被叫标识
        callType = getIntent().getIntExtra("extra_type", 1);
        //读取上下文信息
        callContext = getIntent().getIntExtra("extra_context", 0);
        //读取好友信息
        friendInfo = (UserInfo) getIntent().getSerializableExtra("extra_user_info");
    }

    /**
     * findViews must run first, because the visibility calls below use the views it assigns. Value
     * 0 is the outgoing layout, and any other callType gets the incoming layout.
     */
    private void initViews() {
        findViews();                //控件赋值
        createGiftPanel();          //创建礼物分类
        otherLayout.setVisibility(View.GONE);   //隐藏其他视频布局
        meLayout.setVisibility(View.VISIBLE);   //显示本地视频布局
        //根据不同类型呼出，显示不同的布局
        if (callType == 0) {///呼出
            receiveLayout.setVisibility(View.GONE);
            inviteLayout.setVisibility(View.VISIBLE);
        } else {
            receiveLayout.setVisibility(View.VISIBLE);  //呼入
            inviteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化呼叫：创建Handler、消息管理，设置对方信息
     */
    private void setupCall() {
        // Handler(this) routes every posted message to handleMessage on the Looper of the thread
        // running onCreate.
        handler = new Handler(this);
        imManager = new IMMessageManager(getApplicationContext());
        // Only the caller arms the no-reply timeout. showConnecting removes it once the call
        // proceeds.
        if (callType == 0) {
            inviteLayout.bindUser(friendInfo);
            //30秒未回应则自动断开
            handler.sendEmptyMessageDelayed(DELAY_NONE_REPLY, 30000L);
        } else {
            receiveLayout.bindUser(friendInfo);
        }
        chatLayout.bindUser(friendInfo);
    }

    /**
     * 初始化音频，主叫时开启视频并发起呼叫
     */
    private void setupAudio() {
        if (callType == 1) {
            audioManager.setSpeakerphoneOn(true);
        } else if (callType == 0) {
            audioManager.setSpeakerphoneOn(!audioManager.isWiredHeadsetOn());
        }
        audioState = CallStateHolder.getState();
        if (callType == 0) {
            startVideo(true);
            CameraManager.getInstance().startCapture();
            requestVideoCall();
        }
    }

    /**
     * 控件赋值
     */
    private void findViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.video_chat_total_layout);
        meLayout = (RelativeLayout) findViewById(R.id.video_layout_me);
        otherLayout = (RelativeLayout) findViewById(R.id.video_layout_other);
        meFrame = (FrameLayout) findViewById(R.id.video_frame_me);
        otherFrame = (FrameLayout) findViewById(R.id.video_frame_other);
        meSwitchIcon = (ImageView) findViewById(R.id.switch_iv_me);
        otherSwitchIcon = (ImageView) findViewById(R.id.switch_iv_other);
        // The local switch icon is hidden and gets no click listener, so only the remote-frame
        // icon switches cameras.
        meSwitchIcon.setVisibility(View.GONE);
        otherSwitchIcon.setOnClickListener(this);
        //礼物动画
        giftShow = (ShowGift) findViewById(R.id.show_gift);
        giftAniTitle = (GiftAniTitle) findViewById(R.id.giftAniTitle);
        giftAniView = (GiftAniView) findViewById(R.id.giftAniView);
        giftAniView.setTitleView(giftAniTitle);
        //设置本地视频布局的大小和位置
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) meFrame.getLayoutParams();
        // The local frame is sized to a 16:9 portrait height from the screen width. For example,
        // 1080 wide gives 1920 tall. On an 1800-high screen the top margin becomes -(1920-1800)/2
        // = -60, which centres the overflow. When the frame fits, the margin is left as it is.
        frameParams.height = (DensityUtils.getScreenWidth() * 16 / 9);
        if (frameParams.height > DensityUtils.getScreenHeight()) {
            frameParams.topMargin = -(frameParams.height - DensityUtils.getScreenHeight()) / 2;
        }
        //三种呼出接听界面
        inviteLayout = (VideoInviteLayout) findViewById(R.id.video_invite_rl);
        receiveLayout = (VideoReceiveLayout) findViewById(R.id.video_receive_rl);
        chatLayout = (VideoChatLayout) findViewById(R.id.video_window_rl);
        chatLayout.setVisibility(View.GONE);
    }


    /**
     * 创建礼物分类
     */
    private void createGiftPanel() {
        // The activity is passed both as context and as the item listener, so the panel's send
        // clicks arrive in onActionClick.
        giftPanel = new GiftPanel(this, this);
    }

    private void showVideoLayouts() {
        meLayout.setVisibility(View.VISIBLE);
        otherLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示礼物窗口
     */
    public void showGiftPanel() {
        // Each opening also reloads the user's info, so the balance-refresh callback sees a
        // current balance before a gift is sent.
        giftPanel.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        loadMyUserInfo();
    }


    /**
     * 重新获取个人信息
     */
    private void loadMyUserInfo() {
        //重载余额回调
        UserInfoManager.getInstance().loadMyInfo(new BalanceRefreshCallback(this), null);
    }

    /**
     * Both switch ids map to switchCamera, but only otherSwitchIcon registers this listener in
     * findViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_iv_me:             //切换本地摄像头
            case R.id.switch_iv_other:
                CameraManager.getInstance().switchCamera();
                break;
            case R.id.window_free_video_tip:
                ToastUtil.show(HSingApplication.getInstance(), "提示");
                break;
            default:
                break;
        }
    }

    /**
     * Sending checks the network, then that a gift is selected, then affordability. Any GiftStatus
     * other than the three handled sends nothing. A type-1 gift always closes the panel. A type-2
     * gift stays in the panel in single mode when the count is 1, and closes it for larger counts.
     */
    @Override
    public void onActionClick(int action, int position) {
        switch (action) {
            // 发送礼物
            case R.id.bottom_layout_send_gift_tv:
                //判断网络
                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastUtil.show(this, R.string.net_is_invalid_tip);
                    return;
                }
                // 检测是否选择了礼物
                if (null == selectedGift) {
                    ToastUtil.show(this, R.string.please_select_gift);
                    return;
                }
                //检测是否有足够的余额
                GiftManager.GiftStatus status = GiftManager.getInstance().checkGiftAffordable(selectedGift, giftCount);
                if (status == GiftManager.GiftStatus.COIN_NOT_ENOUGH) {     //钻石不足
                    ToastUtil.show(this, R.string.error_10004);
                    return;
                } else if (status == GiftManager.GiftStatus.BALANCE_NOT_ENOUGH) {       //余额不足
                    showInsufficientBalanceDialog(R.string.error_10022, R.string.no, false);
                    return;
                } else if (status == GiftManager.GiftStatus.BOTH_ENOUGH) {              //钻石充足
                    // 与本次对应的订单号
                    if (1 == selectedGift.mType) {
                        giftPanel.dismiss();
                        giftOrderTag = "1";
                    } else if (2 == selectedGift.mType) {
                        // For example, a send at 1700000000000 ms gives the tag "1700000000000",
                        // so each type-2 send gets its own tag.
                        giftOrderTag = System.currentTimeMillis() + "";
                        giftPanel.setSingleMode(1 == giftCount ? true : false);
                        if (1 != giftCount) {
                            giftPanel.dismiss();
                        }
                    }
                    //赠予礼物
                    GiftManager.getInstance().sendGiftWithCallback(selectedGift, friendInfo.getUid(),
                            giftCount, new GiftSendCallback(this, selectedGift.mId, selectedGift, giftCount));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求视频通话
     */
    private void requestVideoCall() {
        // The returned id is kept for cancelVideocall, which event 7001 and onCallStateChanged use
        // while the call is still unanswered.
        requestId = IMInterface.requestVideocall(friendInfo.getUid(), myInfo.getBigHeadImg());
    }

    /**
     * 显示我方连接动画(连接等待)
     * @param idRes 连接提示语
     */
    private void showConnecting(int idRes) {
        // Removing DELAY_NONE_REPLY here stops the 30-second timeout from ending a call that is
        // already proceeding. The chat layout then replaces both the invite and receive layouts.
        handler.removeMessages(DELAY_NONE_REPLY);   //移除未回应界面
        CallStateHolder.restoreState(audioState);   //通话状态
        chatLayout.showConnecting(idRes);
        chatLayout.setVisibility(View.VISIBLE);     //显示chat
        inviteLayout.setVisibility(View.GONE);
        receiveLayout.setVisibility(View.GONE);
    }

    /**
     * 通话已接通
     */
    private void onCallAccepted() {
        // The hasMessages check keeps a repeated STATE_CONNECTED from starting a second ticker,
        // which would double the counting speed. The zero delay makes the first tick run at once,
        // so the display starts at duration 1000.
        callConnected = true;
        chatLayout.setCallType(callType);       //设置通话类型
        otherLayout.setVisibility(View.VISIBLE);//显示对方视频
        if (handler != null && !handler.hasMessages(STATE_DURATION)) {
            handler.sendEmptyMessageDelayed(STATE_DURATION, 0);
        }
    }

    //点接听
    private void acceptCall() {
        // The callee accepts over IM first, then starts its own video and capture, matching what
        // the caller did in setupAudio.
        IMInterface.acceptVideocall(friendInfo.getUid(), myInfo.getBigHeadImg(), callContext);
        startVideo(true);
        CameraManager.getInstance().startCapture();
        showConnecting(R.string.connecting);
    }

    //结束通话
    final void endCall() {
        // This can run more than once, for example from a handler case and then from onDestroy.
        // The camera calls repeat, but finish is only called when the activity is not already
        // finishing.
        CallStateHolder.restoreState(audioState);
        CameraManager.getInstance().stopPreview();
        CameraManager.getInstance().release();
        if (!isFinishing()) {
            finish();
        }
    }

    //绑定视频窗口并开启视频
    private void startVideo(boolean master) {
        // The local and remote frames are bound under this user's id before video is enabled and
        // started. Both callers pass master as true.
        CameraManager.getInstance().bindVideoViews(meFrame, otherFrame, HSingApplication.getInstance().getUserId());
        CameraManager.getInstance().setVideoEnabled(true);
        CameraManager.getInstance().startVideo(this, master);
    }

    // 生成通话时长的格式化文本(毫秒数)
    private String formatDuration(long millis) {
        return TimeFormatter.formatDuration(millis);
    }


    //发送通话时长
    private void sendDurationMessage(int duration, boolean useDuration) {
        // When useDuration is false, the local tick counter is used and the argument is ignored. When
        // it is true, the passed value wins; onCallFinished passes the server's seconds times
        // 1000, so 65 seconds becomes 65000.
        String durationStr = formatDuration(this.duration);//通话时长
        // In the useDuration case, 65 server seconds arrive as 65000 and replace the locally
        // ticked value.
        if (useDuration) {
            durationStr = formatDuration(duration);
        }
        // The formatted duration is placed into the video_duration template and sent as a non-own
        // info message.
        String message = String.format(getString(R.string.video_duration), durationStr);
        sendInfoMessage(message, false);
    }

    /**
     * 给对方发送消息聊天状态
     * @param message
     * @param isMe
     */
    void sendInfoMessage(String message, boolean isMe) {
        // The stored content has the video_chat prefix, while info holds the bare text. With isMe
        // true the opposite id is the friend's uid, otherwise it is this user's uid. The message
        // is created with type 5 and subtype 54, then saved locally and sent through the call
        // manager. onMessage only reacts to type 55, so these are not shown as gifts.
        String content = getString(R.string.video_chat) + message;
        int oppositeid;
        if (isMe == true) {
            oppositeid = friendInfo.getUid();
        } else {
            oppositeid = myInfo.uid;
        }
        IMMessage imMessage = imManager.createMessage(
                0, friendInfo.getUid(), oppositeid,     //从对方聊天
                5, 54,            //视频聊天
                content, 0L, 0L, friendInfo.getNick());
        imMessage.info = message;   //内容
        imManager.saveMessage(imMessage);           //保存IMmessage
        ProtoInterface.getInstance().getCallManager().sendMessage(imMessage);   //发送消息
    }

    /**
     * Runs on the Handler's thread and returns false for every code.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case DELAY_NONE_REPLY:      //自动断开未回应
                sendInfoMessage(getString(R.string.no_reply), false);   //发送"对方未回应"
                endCall();              //结束通话
                break;
            case STATE_CONNECTED:
                onCallAccepted();       //通话已连接
                showVideoLayouts();     //显示本地和远端视频
                CameraManager.getInstance().setLocalVideo(meFrame, false);      //本地视频
                CameraManager.getInstance().setRemoteVideo(otherFrame, true);   //远端视频
                // The microphone is muted unless a wired headset is in; onHeadsetChanged
                // applies the same rule later.
                CameraManager.getInstance().setMicMuted(!audioManager.isWiredHeadsetOn());
                break;
            case STATE_DURATION:
                // Each tick adds 1000 ms and reschedules itself. Ticking continues until
                // onCallFinished with status 2 removes it or onDestroy clears the handler.
                duration = duration + 1000;     //添加计时，获取当前时长
                String durationStr = formatDuration(duration);  //格式化时长
                chatLayout.setChatCount(durationStr);//设置通话时长
                handler.sendEmptyMessageDelayed(STATE_DURATION, 1000);  //延迟一秒(通话时长)
                break;
            //对方退出
            case STATE_FRIEND_EXIT:
                // Preview is stopped before the duration message is sent. endCall stops it again
                // and releases the camera.
                CameraManager.getInstance().stopPreview();  //停止采集，解码
                sendDurationMessage(0, false);              //发送通话时长
                ToastUtil.show(R.string.he_network_error);     //对方网络
                endCall();
                break;
            //自己退出
            case STATE_ME_EXIT:
                sendDurationMessage(0, false);          //发送通话时长
                ToastUtil.show(R.string.you_network_error);//网络
                endCall();
                break;
            //无网络
            case STATE_NO_NETWORK:
                sendDurationMessage(0, false);              //发送通话时长
                ToastUtil.show(R.string.you_network_error);//网络
                endCall();
                break;
            case STATE_OCCUPIED:                    //摄像头或麦克风错误
                // msg.obj is the Integer resource id chosen in onCameraError.
                int messageId = ((Integer) msg.obj).intValue();
                showDeviceError(messageId);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 显示设备错误提示对话框
     * @param messageId
     */
    private void showDeviceError(int messageId) {
        // One dialog is built lazily and reused, and only its message changes between calls. Its
        // single button uses CallCancelDialogListener.
        if (null == deviceErrorDialog) {
            deviceErrorDialog = new ConfirmDialog(this);
            deviceErrorDialog.hideTitle();
            deviceErrorDialog.hideCancel();
            deviceErrorDialog.setGravity(Gravity.CENTER);
            deviceErrorDialog.setPositiveButton(getString(R.string.i_know), new CallCancelDialogListener(this));
        }
        deviceErrorDialog.setMessage(messageId);
        deviceErrorDialog.show();
    }

    /**
     * Only the codes registered in onCreate arrive here.
     */
    @Override
    public void onEvent(EventBus.EventMessage msg) {
        switch (msg.code) {
            case 7005:               //改变背景
                // The background change applies only after connection and only when the event's
                // extra is the friend's uid.
                if (callConnected && ((Integer) msg.extra).intValue() == friendInfo.getUid()) {
                    boolean isEnable = ((Boolean) msg.value).booleanValue();
                    chatLayout.setBackgroundMode(isEnable);     //设置背景
                }
                break;
            case 7001:                  //点击取消
                // Once a channel exists, cancel becomes a quit and the activity stays open for the
                // call callbacks. Before that, it cancels with requestId and ends immediately.
                if (channelId != 0) {                   //频道！=0
                    ToastUtil.show(R.string.you_quite);    //点击退出
                    IMInterface.quitVideocall(channelId);   //IM终止视频
                    return;
                }
                sendInfoMessage(getString(R.string.you_cancel), false);//"自己取消"
                ToastUtil.show(R.string.you_cancel);                   //提示
                IMInterface.cancelVideocall(friendInfo.getUid(), requestId);//IM取消视频
                endCall();                                              //结束
                break;
            case 7002:                              //点击接听
                acceptCall();                                       //接受视频
                break;
            case 7003:
                CameraManager.getInstance().releaseLocalVideo();
                break;
            case 7004:                              //被叫，拒绝视频
                sendInfoMessage(getString(R.string.you_reject), false);
                IMInterface.rejectVideocall(friendInfo.getUid(), myInfo.getBigHeadImg(), callContext);
                endCall();
                break;
            case 110116:
                // msg.value is the count. A null extra clears the selection, and an extra of
                // another type keeps the previous gift but still updates the count.
                giftCount = (Integer) msg.value;
                if (null == msg.extra) {
                    selectedGift = null;
                    return;
                }
                if (msg.extra instanceof FriendsSongMenuGiftItem) {
                    selectedGift = (FriendsSongMenuGiftItem) msg.extra;
                }
                break;
            case 7007:
                showGiftPanel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onChannelJoined(String token, int channelId, int uid) {
        // videoChannelEstablish is reported only when the joined channel id equals this user's own
        // user id.
        if (channelId == HSingApplication.getInstance().getUserId()) {
            IMInterface.videoChannelEstablish();
        }
    }


    //媒体连接
    @Override
    public void onMediaConnected(int localUid, int localChannel, int remoteUid, int remoteChannel) {
        if (handler != null) {
            // The connection work is not done here. It is handed to handleMessage as
            // STATE_CONNECTED.
            Message.obtain(handler, STATE_CONNECTED).sendToTarget();
        }
    }

    @Override
    public void onUserOnline(int uid, int channelId) {

    }

    @Override
    public void onUserOffline(int uid, int channel) {           //用户下线
        // The channel argument selects a side. Channel 0 with this user's uid means a local exit,
        // and channel 1 with the friend's uid means the friend exited. Every other combination is
        // ignored.
        Logger.d("TEST", "onUserOffline " + uid);
        if (channel == 0) {
            if (uid == myInfo.getUid() && handler != null) {    //本人下线
                Message.obtain(handler, STATE_ME_EXIT).sendToTarget();
            }
        } else if (channel == 1) {
            if (uid == friendInfo.getUid() && handler != null) {//对方下线
                Message.obtain(handler, STATE_FRIEND_EXIT).sendToTarget();//对方网络问题
            }
        }
    }

    @Override
    public void onNetworkError() {
        if (handler != null) {
            Message.obtain(handler, STATE_NO_NETWORK).sendToTarget();
        }
    }

    @Override
    public void onCameraError(int code) {
        // Only codes 1003 and 1108 map to a device-error message. Every other code does nothing.
        if (1003 == code) {
            Message.obtain(handler, STATE_OCCUPIED, Integer.valueOf(R.string.open_camera_error)).sendToTarget();
        } else if (1108 == code) {
            Message.obtain(handler, STATE_OCCUPIED, Integer.valueOf(R.string.open_mic_error)).sendToTarget();
        }
    }

    @Override
    public void onChannelMessage(int uid, String message) {

    }

    @Override
    public void onCallPeer(int uid) {
        // isMe is true here, so the info message carries the friend's uid as the opposite id.
        sendInfoMessage(getString(R.string.miss_invite), true);
        ToastUtil.show(R.string.he_cancel);                        //对方取消
        endCall();
    }

    @Override
    public void onCallCharge(int channel, int flag, int speed, int speedId, String msg) {
        // The channel id is stored before joining, which is what later quit calls use. A negative
        // joinChannel result ends the call with a network-error toast. Only non-callee types show
        // this connecting text, because a callee already showed one in acceptCall.
        Logger.d("TEST", "onVideoReady channelId is " + channel);
        this.channelId = channel;
        if (CameraManager.getInstance().joinChannel(msg, "" + channel) < 0) {
            sendDurationMessage(0, false);
            ToastUtil.show(R.string.you_network_error);
            endCall();
            return;
        }
        if (callType != 1) {
            showConnecting(R.string.anwser_and_connecting);
        }
    }

    @Override
    public void onCallAction(int action) {
        // Any action value is treated as a rejection by the friend.
        sendInfoMessage(getString(R.string.he_reject), false);      //对方拒绝
        ToastUtil.show(R.string.he_reject);
        endCall();
    }

    @Override
    public void onCallFailed(int action, int reason, String message){
        // Only a toast is shown. The activity stays open and no cleanup runs.
        ToastUtil.show(R.string.he_quite);//对方退出
    }

    /**
     * Seconds from the server become milliseconds, so 65 becomes 65000 for both the duration
     * message and extra_time.
     */
    @Override
    public void onCallFinished(int seconds, int flag, int status, String freeCount, int cost,
            String vid) {
        sendDurationMessage(seconds * 1000, true);
        evaluateIntent = new Intent(this, EvaluateActivity.class);
        evaluateIntent.putExtra("extra_user", friendInfo);
        evaluateIntent.putExtra("extra_cost", cost);
        evaluateIntent.putExtra("extra_time", seconds * 1000);
        evaluateIntent.putExtra("extra_vid", vid);
        // With status 2 the ticker stops and a dialog decides what follows. The caller gets the
        // pay dialog with finish true, and the callee gets the no-money notice. Any other status
        // ends the call at once, and only the caller opens the evaluation screen first.
        if (status == 2) {
            handler.removeMessages(STATE_DURATION);
            chatLayout.release();
            if (callType == 0) {
                showInsufficientBalanceDialog(R.string.stop_video_no_money, R.string.i_know, true);
            } else {
                showNoMoneyDialog();
            }
        } else {
            if (callType == 0) {
                startActivity(evaluateIntent);
            }
            endCall();
        }
    }

    @Override
    public void onCallRejected(int action, int reason, String message) {
        // The server's message text is shown as is. Reason 7 additionally posts event 7006 after
        // the call has ended.
        ToastUtil.show(message);
        endCall();
        if (7 == reason) {
            EventBus.getInstance().post(new EventBus.EventMessage(7006));
        }
    }

    @Override
    public void onCallReset() {
        // Both the info message and the toast use miss_invite, and the message is stored with isMe
        // true.
        sendInfoMessage(getString(R.string.miss_invite), true);
        ToastUtil.show(R.string.miss_invite);
        endCall();
    }

    @Override
    public void onConnected(ConnectEvent e) {
        // A null event counts as disconnected. The isFinishing check keeps a call that is already
        // ending from sending a second duration message.
        if (null == e || false == e.connected) {
            if (!isFinishing()) {
                sendDurationMessage(0, false);
                ToastUtil.show(R.string.you_network_error);
                endCall();
            }
        }
    }

    @Override
    public void onHeadsetChanged(boolean headset, boolean mic) {
        Logger.i("BasicActivity", "onHeadsetAndMicChangeEvent ： " + headset);
        // The mic flag is not read. The mic is muted whenever no headset is reported, the same
        // rule STATE_CONNECTED applies at connect time.
        CameraManager.getInstance().setMicMuted(!headset);
    }

    @Override
    public void onCallStateChanged(boolean callState, int callStatus) {
        // Only call status 3 or 0 triggers anything. A connected call of either side only asks to
        // quit and returns without endCall. An unanswered call is cancelled by the caller or
        // rejected by the callee and then ended.
        if (callStatus == 3 || callStatus == 0) {
            if (callType == 0) {
                if (callConnected) {
                    ToastUtil.show(R.string.you_quite);
                    IMInterface.quitVideocall(channelId);
                    return;
                }
                sendInfoMessage(getString(R.string.you_cancel), false);
                ToastUtil.show(R.string.you_cancel);
                IMInterface.cancelVideocall(friendInfo.getUid(), requestId);
            } else {
                if (callConnected) {
                    ToastUtil.show(R.string.you_quite);
                    IMInterface.quitVideocall(channelId);
                    return;
                }
                sendInfoMessage(getString(R.string.you_reject), false);
                ToastUtil.show(R.string.you_reject);
                IMInterface.rejectVideocall(friendInfo.getUid(), myInfo.getBigHeadImg(), callContext);
            }
            endCall();
        }
    }

    @Override
    public void onMessage(IMMessage im) {
        // The message must arrive while not finishing, come from the friend, not be a group chat
        // and have type 55. Its info is JSON with five required keys, and a missing or mistyped
        // key throws JSONException, which is logged so no animation plays. Ids 2001 to 2004 each
        // call playAnimation with their own number and frame set as written. Any other id goes to
        // giftShow with the parsed count, which shadows the field of the same name.
        if (!isFinishing()) {
            if (im != null && im.oppositeId == friendInfo.getUid() && !im.isGroupChat()
                    && im.type == 55) {
                try {
                    //从自定义字符串中获得消息
                    JSONObject json = new JSONObject(im.info);
                    GiftBean giftBean = new GiftBean();
                    giftBean.setGiftId(json.getInt("giftId"));
                    giftBean.setUrl(json.getString("giftUrl"));
                    giftBean.setName(json.getString("giftName"));
                    giftBean.setSession(json.getString("giftSession"));
                    int giftCount = json.getInt("giftCount");
                    if (giftBean.getGiftId() == 2001) {
                        giftAniView.playAnimation(friendInfo, friendInfo.getNick() + " " + getString(R.string.post_gift) + giftBean.getName(), 3, null);
                    } else if (giftBean.getGiftId() == 2004) {
                        giftAniView.playAnimation(friendInfo, friendInfo.getNick() + " " + getString(R.string.post_gift) + giftBean.getName(), 1, GiftAniView.HeartEffect.frames);
                    } else if (giftBean.getGiftId() == 2003) {
                        giftAniView.playAnimation(friendInfo, friendInfo.getNick() + " " + getString(R.string.post_gift) + giftBean.getName(), 1, GiftAniView.LetterEffect.frames);
                    } else if (giftBean.getGiftId() == 2002) {
                        giftAniView.playAnimation(friendInfo, friendInfo.getNick() + " " + getString(R.string.post_gift) + giftBean.getName(), 2, null);
                    } else {
                        giftShow.showGift(giftBean, giftCount, friendInfo, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onConnectStatus(int status) {

    }

    /**
     * 余额不足的对话框
     * @param msgSrcId
     * @param negativeSrcId
     * @param finish
     */
    public void showInsufficientBalanceDialog(int msgSrcId, int negativeSrcId, boolean finish) {
        // A single dialog is reused. If it is already showing, nothing changes, so a second call
        // keeps the first message and buttons. The finish flag is passed to both button listeners.
        if (null == confirmDialog) {
            confirmDialog = createConfirmDialog(this);
        }
        if (!confirmDialog.isShowing()) {
            confirmDialog.setMessage(msgSrcId);
            confirmDialog.setNegativeButton(getString(negativeSrcId),
                    new VideoChatEndDialogListener(this, finish));
            confirmDialog.setPositiveButton(getString(R.string.go_to_pay),
                    new VideoChatEndDialogPayListener(this, finish));
            confirmDialog.show();
        }
    }

    private ConfirmDialog createConfirmDialog(Context context) {
        // Sets the confirmDialog field as well as returning it.
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setGravity(Gravity.CENTER);
        return confirmDialog;
    }

    private void showNoMoneyDialog() {
        // Built once with a fixed message and a single button, so later calls only show it again.
        if (noMoneyDialog == null) {
            noMoneyDialog = new ConfirmDialog(this);
            noMoneyDialog.setGravity(Gravity.CENTER);
            noMoneyDialog.setMessage(R.string.friend_not_enough_money_toast);
            noMoneyDialog.hideCancel();
            noMoneyDialog.setPositiveButton(getString(R.string.i_know),
                    new CallDismissDialogListener(this));
        }
        noMoneyDialog.show();
    }
}
