/*
 * Keeps the signed-in user's follow, fan, friend and blacklist user-id sets in memory.
 * loadFromCache seeds them from JSON stored through AccountManager, and the "fans" HTTP endpoints
 * refresh them. Each request passes this object as its callback, together with a request code and
 * a data object. onResponse switches on that code to parse the body, update the matching set,
 * store the raw body and post an EventMessage. Follow and unfollow requests run on TaskExecutor,
 * and the helpers tie the sets together: blacklisting drops follow and friend, and unfollowing
 * drops friend.
 */
package com.km.kitty.util;

import JNI.pack.IMInterface;

import android.os.Bundle;
import android.text.TextUtils;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.db.SessionDao;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.dispatch.EventBus.EventMessage;
import com.km.kitty.model.SessionItem;
import com.km.kitty.model.UserInfo;
import com.km.kitty.social.CacheManager;
import com.km.kitty.task.TaskExecutor;
import com.km.kitty.util.HttpClient;
import com.km.kitty.util.HttpClient.HttpCallback;
import com.km.kitty.util.HttpClient.HttpMethod;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansManager implements HttpCallback {
    private static volatile FansManager instance = null;
    /**
     * Each Vector is its own lock. The add helpers insert at index 0, so the most recently added
     * uid comes first, while a server refresh keeps the response order.
     */
    private Vector<Integer> focusedUids;
    private Vector<Integer> fanUids;
    private Vector<Integer> friendUids;
    private Vector<Integer> blackUids;

    private FansManager() {
        this.focusedUids = new Vector();
        this.fanUids = new Vector();
        this.friendUids = new Vector();
        this.blackUids = new Vector();
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check under the class lock stops two threads from both constructing
     * one.
     */
    public static FansManager getInstance() {
        if (instance == null) {
            synchronized (FansManager.class) {
                if (instance == null) {
                    instance = new FansManager();
                }
            }
        }
        return instance;
    }

    /**
     * Appends each cached list to its set rather than replacing it. A missing or unparsable cached
     * string makes parseUidList return null, which leaves that set as it is.
     */
    public void loadFromCache() {
        ArrayList<Integer> focusedUidsList = parseUidList(loadFocusJson());
        if (focusedUidsList != null && !focusedUidsList.isEmpty()) {
            synchronized (this.focusedUids) {
                this.focusedUids.addAll(focusedUidsList);
            }
        }
        ArrayList<Integer> fansUidsList = parseUidList(loadFansJson());
        if (fansUidsList != null && !fansUidsList.isEmpty()) {
            synchronized (this.fanUids) {
                this.fanUids.addAll(fansUidsList);
            }
        }
        ArrayList<Integer> friendUidsList = parseUidList(loadFriendsJson());
        if (friendUidsList != null && !friendUidsList.isEmpty()) {
            synchronized (this.friendUids) {
                this.friendUids.addAll(friendUidsList);
            }
        }
        ArrayList<Integer> blackUidsList = parseUidList(loadBlackJson());
        if (blackUidsList != null && !blackUidsList.isEmpty()) {
            synchronized (this.blackUids) {
                this.blackUids.addAll(blackUidsList);
            }
        }
    }

    /**
     * The lock keeps contains from racing with the add, remove and clear calls that lock the same
     * Vector; isFriend and isBlack follow the same pattern.
     */
    public boolean isFocused(int uid) {
        boolean contains;
        synchronized (this.focusedUids) {
            contains = this.focusedUids.contains(Integer.valueOf(uid));
        }
        return contains;
    }

    public boolean isFriend(int uid) {
        boolean contains;
        synchronized (this.friendUids) {
            contains = this.friendUids.contains(Integer.valueOf(uid));
        }
        return contains;
    }

    public boolean isBlack(int uid) {
        boolean contains;
        synchronized (this.blackUids) {
            contains = this.blackUids.contains(Integer.valueOf(uid));
        }
        return contains;
    }

    /**
     * Returns true only when uid was not already a fan. If the current user already follows uid,
     * the new fan makes the follow mutual, so uid is added as a friend first, whether or not it
     * was a fan before.
     */
    public boolean addFan(int uid) {
        if (isFocused(uid)) {
            addFriend(uid);
        }
        synchronized (this.fanUids) {
            if (this.fanUids.contains(Integer.valueOf(uid))) {
                return false;
            }
            this.fanUids.add(0, Integer.valueOf(uid));
            return true;
        }
    }

    /**
     * isFriend comes from the watch response (type 1 in case 7). Returns false when uid was
     * already followed, and onResponse uses that to skip the notice and the fan-count increase.
     */
    private boolean addFocus(int uid, boolean isFriend) {
        if (isFriend) {
            addFriend(uid);
        }
        synchronized (this.focusedUids) {
            if (this.focusedUids.contains(Integer.valueOf(uid))) {
                return false;
            }
            this.focusedUids.add(0, Integer.valueOf(uid));
            return true;
        }
    }

    private void removeFocus(int uid) {
        synchronized (this.focusedUids) {
            if (this.focusedUids.contains(Integer.valueOf(uid))) {
                // remove is given an Integer, so Vector.remove(Object) deletes by value; passing
                // the int would select remove(int) and delete by index.
                this.focusedUids.remove(Integer.valueOf(uid));
            }
            // Once nothing is followed, the cached "getFocusVideoList" entry in CacheManager is
            // dropped.
            if (this.focusedUids.size() == 0) {
                CacheManager.getInstance().remove(CacheManager.buildKey("getFocusVideoList"));
            }
        }
        // A friend needs a follow, so losing the follow also removes the friend entry.
        removeFriend(uid);
    }

    private boolean addFriend(int uid) {
        synchronized (this.friendUids) {
            if (this.friendUids.contains(Integer.valueOf(uid))) {
                return false;
            }
            this.friendUids.add(0, Integer.valueOf(uid));
            return true;
        }
    }

    private void removeFriend(int uid) {
        synchronized (this.friendUids) {
            if (this.friendUids.contains(Integer.valueOf(uid))) {
                this.friendUids.remove(Integer.valueOf(uid));
            }
        }
    }

    /**
     * Clears the follow and friend entries before adding to the blacklist, so a blocked uid leaves
     * both sets. Returns false if the uid was already blacklisted.
     */
    private boolean addBlack(int uid) {
        removeFocus(uid);
        removeFriend(uid);
        synchronized (this.blackUids) {
            if (this.blackUids.contains(Integer.valueOf(uid))) {
                return false;
            }
            this.blackUids.add(0, Integer.valueOf(uid));
            return true;
        }
    }

    private void removeBlack(int uid) {
        synchronized (this.blackUids) {
            if (this.blackUids.contains(Integer.valueOf(uid))) {
                this.blackUids.remove(Integer.valueOf(uid));
            }
        }
    }

    /**
     * Only sends the request, with code 5 and the uid as callback data; the blacklist set changes
     * in onResponse once the server reports success.
     */
    public void addToBlackList(int uid) {
        RequestParams params = new RequestParams();
        params.put("peerUid", uid);
        HttpClient.request(AppConfig.apiBaseUrl, "fans", "addblacklist", HttpMethod.GET, params, this, 5,
                Integer.valueOf(uid));
    }

    /**
     * Same flow with code 6; the uid is removed locally only after a successful response.
     */
    public void removeFromBlackList(int uid) {
        RequestParams params = new RequestParams();
        params.put("peerUid", uid);
        HttpClient.request(AppConfig.apiBaseUrl, "fans", "removeBlackList", HttpMethod.GET, params, this, 6,
                Integer.valueOf(uid));
    }

    /**
     * Types 1 and 2 ask for the current user's own lists, so their responses replace the local
     * sets. Types 3 and 4 take no uid, and any other type does nothing.
     */
    public void fetchList(int type) {
        int uid = HSingApplication.getInstance().getUserId();
        switch (type) {
            case 1:
                fetchFocusList(uid);
                break;
            case 2:
                fetchFanList(uid);
                break;
            case 3:
                fetchFriendList();
                break;
            case 4:
                fetchBlackList();
                break;
            default:
                break;
        }
    }

    /**
     * The fans of uid. uid also travels as callback data and decides in case 2 whether the local
     * set is replaced.
     */
    public void fetchFanList(int uid) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        HttpClient.request(AppConfig.apiBaseUrl, "fans", "getFanList", HttpMethod.GET, params, this, 2,
                Integer.valueOf(uid));
    }

    /**
     * Same pattern as fetchFanList: the follows of uid, and uid picks whether case 1 replaces the
     * local follow set.
     */
    public void fetchFocusList(int uid) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        HttpClient.request(AppConfig.apiBaseUrl, "fans", "getSubscribeList", HttpMethod.GET, params, this, 1,
                Integer.valueOf(uid));
    }

    /**
     * Sends no parameters and null data, since case 3 of onResponse never reads the data;
     * fetchBlackList below works the same way with code 4.
     */
    protected void fetchFriendList() {
        HttpClient.request(AppConfig.apiBaseUrl, "fans", "getFriendList", HttpMethod.GET, new RequestParams(), this, 3, null);
    }

    protected void fetchBlackList() {
        HttpClient.request(AppConfig.apiBaseUrl, "fans", "getBlackList", HttpMethod.GET, new RequestParams(), this, 4, null);
    }

    @Override
    public void onResponse(int status, String response, int requestCode, Object data) {
        EventMessage responseMsg;
        // Dispatches on the request code set when the request was sent. data is the object passed
        // with it: an Integer uid for codes 1, 2, 5 and 6, and a Bundle for 7 and 8.
        switch (requestCode) {
            case 1:
                int uid = ((Integer) data).intValue();
                responseMsg = new EventMessage(303);
                responseMsg.uid = uid;
                if (status == 200) {
                    ArrayList<Integer> focusedUids = parseUidList(response);
                    if (focusedUids == null) {
                        // An unreadable response leaves the set and its cache as they are.
                        responseMsg.requestFailed = true;
                    } else if (uid == HSingApplication.getInstance().getUserId()) {
                        // An empty list clears the set and caches "", which loadFromCache later
                        // reads as empty.
                        if (focusedUids.size() <= 0) {
                            this.focusedUids.clear();
                            saveFocusJson("");
                        } else {
                            this.focusedUids.clear();
                            this.focusedUids.addAll(focusedUids);
                            saveFocusJson(response);
                        }
                    }
                    // A list fetched for another user is posted as the result without touching the
                    // local set. For example, fetchFocusList(42) while signed in as 7 posts user
                    // 42's list under uid 42 and leaves focusedUids alone.
                    responseMsg.result = focusedUids;
                    EventBus.getInstance().post(responseMsg);
                } else {
                    responseMsg.requestFailed = true;
                    EventBus.getInstance().post(responseMsg);
                }
                break;
            // Mirrors case 1 for fans: only a list fetched for the current user replaces fanUids
            // and the stored fans JSON, and other users' lists are only posted.
            case 2:
                int fanId = ((Integer) data).intValue();
                responseMsg = new EventMessage(306);
                responseMsg.uid = fanId;
                if (status == 200) {
                    ArrayList<Integer> fans = parseUidList(response);
                    if (fans == null) {
                        responseMsg.requestFailed = true;
                    } else if (fanId == HSingApplication.getInstance().getUserId()) {
                        if (fans.size() <= 0) {
                            this.fanUids.clear();
                            saveFansJson("");
                        } else {
                            this.fanUids.clear();
                            this.fanUids.addAll(fans);
                            saveFansJson(response);
                        }
                    }
                    responseMsg.result = fans;
                    EventBus.getInstance().post(responseMsg);
                } else {
                    responseMsg.requestFailed = true;
                    EventBus.getInstance().post(responseMsg);
                }
                break;
            case 3:
                // Unlike cases 1 and 2, friend and blacklist refreshes post no event. A failed
                // request or an unreadable body leaves the set unchanged, and an empty list clears
                // it and stores "".
                if (status == 200) {
                    ArrayList<Integer> friends = parseUidList(response);
                    if (friends == null) {
                        return;
                    }
                    if (friends.size() <= 0) {
                        this.friendUids.clear();
                        saveFriendsJson("");
                        return;
                    }
                    this.friendUids.clear();
                    this.friendUids.addAll(friends);
                    saveFriendsJson(response);
                }
                break;
            case 4:
                if (status == 200) {
                    ArrayList<Integer> blacks = parseUidList(response);
                    if (blacks == null) {
                        return;
                    }
                    if (blacks.size() <= 0) {
                        this.blackUids.clear();
                        saveBlackJson("");
                        return;
                    }
                    this.blackUids.clear();
                    this.blackUids.addAll(blacks);
                    saveBlackJson(response);
                }
                break;
            case 5:
                try {
                    // A body that is not JSON throws here and is only logged, and no event is
                    // posted when this fails. On success the event is posted before addBlack
                    // updates the sets.
                    if (status == 200 && ResponseParser.isSuccess(new JSONObject(response))) {
                        EventMessage msg = new EventMessage(3301);
                        msg.targetUid = ((Integer) data).intValue();
                        EventBus.getInstance().post(msg);
                        addBlack(((Integer) data).intValue());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    // Here the uid is removed from the blacklist before the event is posted, and
                    // arg1 carries the boxed uid instead of targetUid.
                    if (status == 200 && ResponseParser.isSuccess(new JSONObject(response))) {
                        responseMsg = new EventMessage(3302);
                        responseMsg.arg1 = data;
                        removeBlack(((Integer) data).intValue());
                        EventBus.getInstance().post(responseMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                // The Bundle built in requestWatch carries eventId, aggId as arg1 and the followed
                // uid as arg2, which is also copied to uid.
                Bundle bundle = (Bundle) data;
                responseMsg = new EventMessage(bundle.getInt("eventId"));
                responseMsg.arg1 = Integer.valueOf(bundle.getInt("arg1"));
                responseMsg.arg2 = Integer.valueOf(bundle.getInt("arg2"));
                responseMsg.uid = bundle.getInt("arg2");
                int video_uid = ((Integer) responseMsg.arg2).intValue();
                if (status == 200) {
                    try {
                        JSONObject joData = new JSONObject(response);
                        boolean valid = ResponseParser.isSuccess(joData);
                        JSONObject responseDataJson = ResponseParser.getResponseData(joData);
                        // Success needs both the envelope's success flag and response_data.result
                        // being true. A type of 1 marks the follow as mutual, so addFocus also
                        // records a friend.
                        if (valid && responseDataJson.optBoolean("result")) {
                            responseMsg.success = true;
                            if (addFocus(video_uid, responseDataJson.optInt("type") == 1)) {
                                sendFocusMessage(video_uid);
                                responseMsg.result = UserInfoManager.getInstance().changeFansNum(video_uid, true);
                            } else {
                                // When uid was already followed, no notice is sent and the fan
                                // count is not raised. The result is then the cached fansNum, or 1
                                // when no UserInfo is cached.
                                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(video_uid);
                                if (userInfo != null) {
                                    responseMsg.result = userInfo.fansNum;
                                } else {
                                    responseMsg.result = Integer.valueOf(1);
                                }
                            }
                            responseMsg.targetUid = video_uid;
                            // Every stored session whose mUid is the followed uid is looked up by
                            // session id and refreshed.
                            for (SessionItem item : SessionDao.getInstance(HSingApplication.getInstance()).getSessions()) {
                                if (item.mUid == video_uid) {
                                    int sid = SessionDao.getInstance(HSingApplication.getInstance()).getSessionId(video_uid, true);
                                    SessionDao.getInstance(HSingApplication.getInstance()).refreshSession(sid);
                                }
                            }
                        } else {
                            responseMsg.errorMessage = ResponseParser.getErrorMessage(joData);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        responseMsg.parseFailed = true;
                    }
                } else {
                    responseMsg.requestFailed = true;
                }
                // The event is posted in every outcome of code 7; success, errorMessage,
                // parseFailed and requestFailed tell the outcomes apart.
                EventBus.getInstance().post(responseMsg);
                break;
            case 8:
                Bundle unwatchData = (Bundle) data;
                responseMsg = new EventMessage(unwatchData.getInt("eventId"));
                responseMsg.arg1 = Integer.valueOf(unwatchData.getInt("arg1"));
                responseMsg.arg2 = Integer.valueOf(unwatchData.getInt("arg2"));
                responseMsg.uid = unwatchData.getInt("arg2");
                int videoId = ((Integer) responseMsg.arg2).intValue();
                if (status == 200) {
                    try {
                        JSONObject joData = new JSONObject(response);
                        // Here response_data is itself a boolean. getBoolean throws JSONException
                        // if it is missing or of another type, and that sets parseFailed. A false
                        // result is posted with success left unset and no error message.
                        if (ResponseParser.isSuccess(joData) && joData.getBoolean("response_data")) {
                            responseMsg.success = true;
                            // removeFocus also drops the friend entry, and changeFansNum lowers
                            // the cached fan count, whose value becomes the result.
                            removeFocus(videoId);
                            AccountManager.getInstance().onUnfollow(videoId);
                            responseMsg.result = UserInfoManager.getInstance().changeFansNum(videoId, false);
                            responseMsg.targetUid = videoId;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        responseMsg.parseFailed = true;
                    }
                } else {
                    responseMsg.requestFailed = true;
                }
                EventBus.getInstance().post(responseMsg);
                break;
            default:
                break;
        }
    }

    /**
     * Each getter copies its set under the lock, so callers can iterate or change the returned
     * list without holding the lock or affecting the set.
     */
    public ArrayList<Integer> getFriendUids() {
        ArrayList<Integer> uids = new ArrayList();
        synchronized (this.friendUids) {
            uids.addAll(this.friendUids);
        }
        return uids;
    }

    public ArrayList<Integer> getFocusUids() {
        ArrayList<Integer> uids = new ArrayList();
        synchronized (this.focusedUids) {
            uids.addAll(this.focusedUids);
        }
        return uids;
    }

    public ArrayList<Integer> getFanUids() {
        ArrayList<Integer> uids = new ArrayList();
        synchronized (this.fanUids) {
            uids.addAll(this.fanUids);
        }
        return uids;
    }

    public ArrayList<Integer> getBlackUids() {
        ArrayList<Integer> uids = new ArrayList();
        synchronized (this.blackUids) {
            uids.addAll(this.blackUids);
        }
        return uids;
    }

    /**
     * Only the in-memory friend, follow and fan sets are emptied; the blacklist set and the stored
     * JSON strings stay.
     */
    public void clearAll() {
        this.friendUids.clear();
        this.focusedUids.clear();
        this.fanUids.clear();
    }

    /**
     * Follows with aggId 0. watchInBackground runs the request off the calling thread through a
     * WatchTask, which calls requestWatch.
     */
    public void watch(int videoUid, int eventId) {
        watchInBackground(videoUid, eventId, 0);
    }

    public void watchInBackground(int videoUid, int eventId, int aggId) {
        TaskExecutor.getInstance().execute(new WatchTask(this, videoUid, eventId, aggId));
    }

    /**
     * The Bundle carries eventId, aggId and videoUid through to case 7 of onResponse, which
     * rebuilds the posted event from it.
     */
    final void requestWatch(int videoUid, int eventId, int aggId) {
        RequestParams params = new RequestParams();
        params.put("videoUid", videoUid);
        Bundle data = new Bundle();
        data.putInt("eventId", eventId);
        data.putInt("arg1", aggId);
        data.putInt("arg2", videoUid);
        HttpClient.request(AppConfig.apiBaseUrl, "fans", "watch", HttpMethod.GET, params, this, 7, data);
    }

    /**
     * Unfollow counterpart of watch: passes aggId 0 and hands an UnwatchTask to TaskExecutor.
     */
    public void unwatch(int videoUid, int eventId) {
        unwatchInBackground(videoUid, eventId, 0);
    }

    public void unwatchInBackground(int videoUid, int eventId, int aggId) {
        TaskExecutor.getInstance().execute(new UnwatchTask(this, videoUid, eventId, aggId));
    }

    /**
     * Sends code 8 with the same Bundle keys as requestWatch, which case 8 reads back.
     */
    public void requestUnwatch(int videoUid, int eventId, int aggId) {
        RequestParams params = new RequestParams();
        params.put("videoUid", videoUid);
        Bundle data = new Bundle();
        data.putInt("eventId", eventId);
        data.putInt("arg1", aggId);
        data.putInt("arg2", videoUid);
        HttpClient.request(AppConfig.apiBaseUrl, "fans", "unwatch", HttpMethod.GET, params, this, 8, data);
    }

    /**
     * Returns null for null or empty input, otherwise a list of the uids.
     * {"response_data":["12","34"]} gives [12, 34]. A body that is not such a list gives null.
     */
    private ArrayList<Integer> parseUidList(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        ArrayList<Integer> uids = new ArrayList();
        try {
            // getJSONArray throws when response_data is missing or is not an array. That
            // JSONException, like a non-JSON body, yields null instead of an empty list, so
            // callers can tell a failure from an empty list.
            JSONArray responseDataJson = new JSONObject(response).getJSONArray("response_data");
            for (int i = 0; i < responseDataJson.length(); i++) {
                uids.add(Integer.valueOf(Integer.parseInt(responseDataJson.getString(i))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return uids;
    }

    // Notifies the followed user, at most once per uid per day.
    private void sendFocusMessage(int videoId) {
        // Followed uids are stored as one string of space-padded ids, so " 12 " is not found
        // inside " 123 ". After following 123 and then 45 on the same day, the string is " 123  45
        // ".
        String paddedUid = " " + videoId + " ";
        String focused = "";
        // On the first call of a new day both daily keys are cleared and the day stamp is reset,
        // so the same uid can be notified again.
        if (!TimeFormatter.isSameDay(AccountManager.getInstance().getLong("key_last_day", 0L))) {
            AccountManager.getInstance().putString("key_focused_uid", "");
            AccountManager.getInstance().putString("key_liked_sid", "");
            AccountManager.getInstance().putLong("key_last_day", System.currentTimeMillis());
        } else {
            focused = AccountManager.getInstance().getString("key_focused_uid", "");
            if (focused.indexOf(paddedUid) >= 0) {
                return;
            }
        }
        AccountManager.getInstance().putString("key_focused_uid", focused + paddedUid);
        JSONObject extObj = new JSONObject();
        // The message text is the current user's nick followed by the focus_you string. The same
        // two parts, plus subtype "focus", go into the extra JSON.
        String content = "" + UserInfoManager.getInstance().getCurrentUser().nick + HSingApplication.getInstance().getString(R.string.focus_you);
        try {
            extObj.put("name", UserInfoManager.getInstance().getCurrentUser().nick);
            extObj.put("body", HSingApplication.getInstance().getString(R.string.focus_you));
            extObj.put("subtype", "focus");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IMInterface.talkto(videoId, 98, content, extObj.toString(), null);
    }

    /**
     * Each list is stored as the raw response body under its own AccountManager key. "" is both
     * the default and what an empty server list stores, and parseUidList reads either as null.
     */
    public String loadFocusJson() {
        return AccountManager.getInstance().getString("focus_uid_list_json", "");
    }

    public void saveFocusJson(String focusJson) {
        AccountManager.getInstance().putString("focus_uid_list_json", focusJson);
    }

    public String loadFansJson() {
        return AccountManager.getInstance().getString("fans_uid_list_json", "");
    }

    public void saveFansJson(String fansJson) {
        AccountManager.getInstance().putString("fans_uid_list_json", fansJson);
    }

    public String loadFriendsJson() {
        return AccountManager.getInstance().getString("friends_uid_list_json", "");
    }

    public void saveFriendsJson(String friendsJson) {
        AccountManager.getInstance().putString("friends_uid_list_json", friendsJson);
    }

    private String loadBlackJson() {
        return AccountManager.getInstance().getString("black_uid_list_json", "");
    }

    private void saveBlackJson(String blackJson) {
        AccountManager.getInstance().putString("black_uid_list_json", blackJson);
    }
}
