/*
 * Runs a foreground service that watches connectivity, headset plugging and phone-call state, and
 * hands each change to in-process clients. Clients bind, call LocalBinder.getService to get the
 * instance, and register listeners or callbacks on it. onCreate registers both broadcast
 * receivers. NetworkChangeReceiver compares the active network with the one last saved in
 * NetworkUtil, tells ProtoInterface only when it changes, and then informs every ConnectListener.
 * PhoneStateReceiver turns headset and call broadcasts into HeadsetListener and CallStateCallback
 * calls. onDestroy drops the callbacks, unregisters both receivers and removes the notification.
 */
package com.km.kitty.service;

import JNI.pack.ProtoInterface;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.km.kitty.R;
import com.km.kitty.dispatch.HeadsetListener;
import com.km.kitty.dispatch.ConnectListener;
import com.km.kitty.util.NetworkUtil;
import com.km.kitty.util.Logger;
import com.km.kitty.util.ConnectEvent;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HSingService extends Service{

    private final String logTag = "HSingService";
    /**
     * Concurrent queues give weakly consistent iterators, so the receivers can loop over listeners
     * while other threads add or remove them without a ConcurrentModificationException.
     */
    private ConcurrentLinkedQueue<HeadsetListener> headsetListeners = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<ConnectListener> networkListeners = new ConcurrentLinkedQueue<>();
    private IBinder binder = new LocalBinder();

    private PhoneStateReceiver phoneReceiver = new PhoneStateReceiver();

    private NetworkChangeReceiver networkReceiver = null;

    /**
     * A plain list, unlike the queues. onDestroy sets it to null, and addCallStateCallback creates
     * a new one when it finds null.
     */
    public ArrayList<CallStateCallback> callStateCallbacks = new ArrayList<>();

    /**
     * Codes 0 and 2 are sent as TelephonyManager.CALL_STATE_IDLE and CALL_STATE_OFFHOOK, whose
     * values are 0 and 2. Codes 3 and 4 are written as literals in PhoneStateReceiver.
     */
    public interface CallStateCallback {
        /**
         * @param isCalled true 去电或来电响铃, false 接听或挂断
         * @param callStatus 状态码: 0 去电/去电接听, 2 挂断, 3 来电接听, 4 来电响铃
         */
        void onCallStateChanged(boolean isCalled, int callStatus);
    }

    public HSingService()
    {

    }

    public void addHeadsetListener(HeadsetListener headsetListener)
    {
        // Removing before adding keeps each listener, by equals, in the queue once and moves a
        // re-added listener to the end of the notification order.
        if (headsetListener != null) {
            headsetListeners.remove(headsetListener);
            headsetListeners.add(headsetListener);
        }
    }

    public void removeHeadsetListener(HeadsetListener headsetListener)
    {
        // Removing a listener that was never added, or null, changes nothing.
        headsetListeners.remove(headsetListener);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Logger.log(logTag, "RcService onBind");
        // Every client gets the same binder, so all of them reach this single service instance.
        return binder;
    }

    /**
     * getService hands back the live service object, so callers must run in the same process to
     * cast the binder to this type.
     */
    public class LocalBinder extends Binder {
        public HSingService getService() {
            return HSingService.this;
        }
    }


    /**
     * 增加一个网络状态回调<br>
     * 如果监听不存在将会添加到事件序列中(最后位置), 再次添加将会把原来存在的删除, 在把新的添加进去
     * @param networkListener 网络状态回调
     */
    public void addNetworkListener(ConnectListener networkListener){
        if(networkListener != null){
            networkListeners.remove(networkListener);
            networkListeners.add(networkListener);
        }
    }

    /**
     * 移除一个网络状态回调
     * @param networkListener 网络回调
     */
    public void removeNetworkListener(ConnectListener networkListener){
        networkListeners.remove(networkListener);
    }


    /**
     * Service第一次创建时调用, 初始化网络监听和电话/耳机监听
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(logTag,"==========RcService=======onCreate===========");

        // The network receiver is registered first, and registerNetworkReceiver saves the current
        // network before registering as the baseline for later comparisons.
        registerNetworkReceiver();
        registerPhoneReceiver();

        // 利用Notification提升进程优先级
        Notification.Builder builder = new Notification.Builder(
                this.getApplicationContext());
        // From API 26 a notification needs a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("service", getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            // The builder is rebuilt with the id of the channel created just above. The channel
            // uses IMPORTANCE_MIN.
            builder = new Notification.Builder(getApplicationContext(), "service");
        }
        Notification notification = builder.setContentText("")
                .setSmallIcon(R.drawable.ic_logo_72)
                .setWhen(System.currentTimeMillis()).build();
        // The same foreground notification is taken down by stopForeground(true) in onDestroy.
        startForeground(1106, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(logTag,"==========RcService=======onStartCommand===========flags=" + flags + ",startId=" + startId);
        // If the system kills the process, it does not recreate the service just to redeliver this
        // start. Clients that bind will start it again.
        return START_NOT_STICKY;
    }

    /**
     * 注销网络监听
     */
    private void unregisterNetworkReceiver(){
        Logger.log(logTag,"Unregister network receiver");
        try {
            // The null check and the nulling afterwards make repeated calls harmless. The catch
            // covers unregisterReceiver throwing for a receiver that is not registered.
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
        } catch (Exception e) {
            Logger.logError(logTag,"Exception - unregister network receiver");
            e.printStackTrace();
        }
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        Logger.log(logTag,"==========RcService=======OnUbind===========");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent)
    {
        Logger.log(logTag,"==========RcService=======onRebind===========");
        super.onRebind(intent);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Logger.log(logTag,"==========RcService=======onDestroy===========");
        // Because this nulls the field, the unregisterNetworkReceiver call further down only logs.
        if (networkReceiver!=null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        // Callers that register after this point get a fresh list from addCallStateCallback.
        if (callStateCallbacks != null) {
            callStateCallbacks.clear();
            callStateCallbacks = null ;
        }
        // phoneReceiver is a final-like field registered in onCreate, so it is registered here.
        unregisterPhoneReceiver();
        // 注销网络监听
        unregisterNetworkReceiver();
        stopForeground(true);
    }


    /**
     * 开启网络监听
     */
    public void registerNetworkReceiver()
    {
        //记录当前网络环境
        NetworkUtil.saveNetwork(NetworkUtil.getActiveNetwork());
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.getActiveNetworkInfo();
        Logger.log(logTag,"Start monitor network in service");
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver();
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver can fire right after
        // registration. The baseline saved above is what that first delivery is compared with.
        registerReceiver(networkReceiver, networkFilter);
    }

    private void registerPhoneReceiver() {
        IntentFilter phoneFilter = new IntentFilter();
        // One receiver handles all three actions and tells them apart by action string in
        // onReceive.
        phoneFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        phoneFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        phoneFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        registerReceiver(phoneReceiver, phoneFilter);
    }

    private void unregisterPhoneReceiver() {
        unregisterReceiver(phoneReceiver);
    }


    public void addCallStateCallback(CallStateCallback callback) {
        // Recreating the list lets callbacks register again after onDestroy has nulled it.
        if (callStateCallbacks == null) {
            callStateCallbacks = new ArrayList<>();
        }
        // Duplicates are ignored, and an existing callback keeps its place, unlike headset and
        // network listeners, which move to the end.
        if (! callStateCallbacks.contains(callback)) {
            callStateCallbacks.add(callback);
        }
    }

    public void removeCallStateCallback(CallStateCallback callback) {
        if (callStateCallbacks != null) {
            callStateCallbacks.remove(callback);
        }
    }

    /**
     * 监听耳机插拔和通话状态
     */
    private class PhoneStateReceiver extends BroadcastReceiver {
        /**
         * The broadcast carries only the current state, so the previous state is kept here to tell
         * an answered call from a hang-up.
         */
        private int callState;
        private int lastCallState;

        public PhoneStateReceiver() {
            callState = 0;            //记录本次通话状态
            lastCallState = 0;        //记录上次通话状态
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // The value -1 stands for a missing extra and matches neither branch, so no
                // listener is called.
                int headset = intent.getIntExtra("state", -1);
                if (headset == 0) {
                    for (HeadsetListener headsetListener : headsetListeners) {
                        headsetListener.onHeadsetChanged(false, false); //false=拔出, false=无mic
                    }
                } else if (headset == 1) {
                    // The microphone extra is read once, and every listener gets the same pair of
                    // flags.
                    int microphone = intent.getIntExtra("microphone", 0);
                    for (HeadsetListener headsetListener : headsetListeners) {
                        if (microphone == 1) {
                            headsetListener.onHeadsetChanged(true, true); //true=插入, true=mic
                        } else {
                            headsetListener.onHeadsetChanged(true, false); //true=插入, false=无mic
                        }
                    }
                }
            } else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                // 去电 （拨打出去）
                for (CallStateCallback callback : callStateCallbacks) {
                    // An outgoing dial is reported as (true, 0), with 0 being CALL_STATE_IDLE.
                    callback.onCallStateChanged(true, TelephonyManager.CALL_STATE_IDLE);
                }
            } else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                //如果捕获的action为电话状态改变
                TelephonyManager telephonymanager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                // The states shift before the new one is read. For example, RINGING (1) then
                // OFFHOOK (2) gives last=1 and cur=2, which is reported as (false, 3), an answered
                // incoming call.
                lastCallState = callState;
                callState = telephonymanager.getCallState(); //获取本次电话状态
                switch (telephonymanager.getCallState()) {
                    case TelephonyManager.CALL_STATE_IDLE:  //无任何状态时
                        // OFFHOOK then IDLE reports (false, 2), a hang-up. RINGING then IDLE, an
                        // unanswered incoming call, reports the same (false, 2). IDLE after IDLE
                        // reports nothing.
                        if (lastCallState == TelephonyManager.CALL_STATE_OFFHOOK) { //如果上次是接听电话,那么现在就是挂断电话
                            for (CallStateCallback callback : callStateCallbacks) {
                                callback.onCallStateChanged(false, TelephonyManager.CALL_STATE_OFFHOOK);
                                System.out.println("電話 idle");
                            }
                        } else if (lastCallState == TelephonyManager.CALL_STATE_RINGING) { //如果上次是对方拨打本机电话，现在状态是挂断
                            for (CallStateCallback callback : callStateCallbacks) {
                                callback.onCallStateChanged(false, TelephonyManager.CALL_STATE_OFFHOOK);
                                System.out.println("電話 idle");
                            }
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:    //电话铃声响起时执行
                        for (CallStateCallback callback : callStateCallbacks) {
                            // Ringing is reported as (true, 4) whatever the previous state was.
                            callback.onCallStateChanged(true, 4);
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:    //接听电话
                        // OFFHOOK after OFFHOOK reports nothing.
                        if (lastCallState == TelephonyManager.CALL_STATE_RINGING) { //如果上次是对方拨打本机电话，现在状态是接听
                            for (CallStateCallback callback : callStateCallbacks) {
                                callback.onCallStateChanged(false, 3);
                                System.out.println("電話 offhook");
                            }
                        } else if (lastCallState == TelephonyManager.CALL_STATE_IDLE) { //如果上次是本机拨打别距电话，现在状态是接听
                            for (CallStateCallback callback : callStateCallbacks) {
                                callback.onCallStateChanged(false, TelephonyManager.CALL_STATE_IDLE);
                                System.out.println("電話 offhook");
                            }
                        }
                        break;
                }
            }
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent){
            // Any other action is ignored without notifying anyone.
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
                Logger.log(logTag,"network changed.");
                ConnectEvent available = NetworkUtil.getActiveNetwork();
                ConnectEvent current = NetworkUtil.getSavedNetwork();
                // A null active network means no connection. Saving null makes the next non-null
                // network compare against null and count as a change.
                if(available == null){
                    Logger.log(logTag,"network broken.");
                    NetworkUtil.saveNetwork(available);
                }else if(current == null || !current.equals(available)){
                    NetworkUtil.saveNetwork(available);
                    ProtoInterface protoInterface = ProtoInterface.getInstance();
                    if(protoInterface != null){
                        Logger.log(logTag,"network available --changed.");
                        protoInterface.onNetworkChanged();
                    }
                }else{
                    Logger.log(logTag,"network repeat.");
                }
                // Every ConnectListener is notified on each connectivity broadcast, whether the
                // network was lost, changed or repeated, and it may receive null.
                for(ConnectListener networkListener : networkListeners){
                    networkListener.onConnected(available);
                }
            }
        }
    }

}
