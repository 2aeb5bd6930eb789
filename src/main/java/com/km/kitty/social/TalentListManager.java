/*
 * Fetches the talent user list and keeps asking FansManager to watch a batch of users until each
 * one is confirmed. loadTalentUsers posts the request, and onResponse builds FocusUser entries for
 * listeners. startWatching registers for event 3106 on EventBus, passes every uid to
 * FansManager.watch and schedules a check 30 seconds later through the handler. onEvent drops each
 * user whose event succeeded from pendingUsers, and handleMessage calls startWatching again while
 * any users remain.
 */
package com.km.kitty.social;

import android.os.Handler;
import android.os.Message;

import com.km.kitty.dispatch.EventBus;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.FansManager;
import com.km.kitty.util.HttpClient;
import com.km.kitty.util.HttpClient.HttpMethod;
import com.km.kitty.util.ResponseParser;
import com.km.kitty.model.FocusUser;
import com.km.kitty.model.UserInfo;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalentListManager implements Handler.Callback, EventBus.EventListener,
		HttpClient.HttpCallback {

	private static final int MSG_REQUEST_DELAY = 1;
	private static final int REQUEST_TALENT_LIST = 1;
	private static TalentListManager instance;
	private ArrayList<TalentListListener> listeners = new ArrayList<TalentListManager.TalentListListener>();
	/**
	 * Created with this as callback, so delayed messages run handleMessage on the looper of the
	 * thread that first builds the singleton.
	 */
	private Handler handler = new Handler(this);
	/**
	 * Holds the same list object passed to startWatching, not a copy; onEvent removes entries from
	 * it, so the caller's list shrinks too.
	 */
	private ArrayList<FocusUser> pendingUsers;

	private TalentListManager() {
	}

	public static TalentListManager getInstance() {
		if (instance == null) {
			synchronized (TalentListManager.class) {
				if (instance == null) {
					instance = new TalentListManager();
				}
			}
		}
		return instance;
	}

	public void addListener(TalentListListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(TalentListListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	// retried every 30 seconds until every user has been confirmed
	public void startWatching(ArrayList<FocusUser> users) {
		if (users != null) {
			EventBus.getInstance().register(this, 3106);
			pendingUsers = users;
			// Each round posts another delayed message, registers with EventBus again and watches
			// every user still pending.
			handler.sendEmptyMessageDelayed(MSG_REQUEST_DELAY, 30 * 1000);
			for (FocusUser user : users) {
				FansManager.getInstance().watch(user.mUserInfo.uid, 3106);
			}
		}
	}

	public void loadTalentUsers() {
		RequestParams params = new RequestParams();
		params.put("action", "getTalentUser");
		HttpClient.request(AppConfig.apiBaseUrl,
				HttpMethod.POST, params, this, REQUEST_TALENT_LIST, null);
	}

	@Override
	public void onResponse(int statusCode, String responseContent,
			int requestFlag, Object flagObj) {
		switch (requestFlag) {
		case REQUEST_TALENT_LIST: {
			boolean success = false;
			ArrayList<FocusUser> users = null;
			if (statusCode == 200) {
				users = new ArrayList<FocusUser>();
				try {
					JSONObject result = new JSONObject(responseContent);
					if (ResponseParser.isSuccess(result)) {
						JSONObject data = ResponseParser.getResponseData(result);
						// The loop runs up to the total field rather than the array length. A
						// JSONException at any step leaves success false, while users keeps the
						// entries built before it.
						int count = data.getInt("total");
						JSONArray list = data.getJSONArray("talents");
						for (int i = 0; i < count; i++) {
							UserInfo userInfo = UserInfo
									.parseFromJson(list.getJSONObject(i));
							FocusUser user = new FocusUser();
							user.mUserInfo = userInfo;
							user.mUid = userInfo.uid;
							// Every talent is marked isFocus true regardless of FansManager state.
							user.isFocus = true;
							users.add(user);
						}
					}
					// success is true for any parsed 200 reply, so a reply ResponseParser does not
					// count as a success still reports true with an empty list. A non-200 status
					// reports false with a null list.
					success = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			for (TalentListListener listener : listeners) {
				listener.onTalentsLoaded(success, users);
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onEvent(EventBus.EventMessage event) {
		switch (event.eventId) {
		case 3106:
			if (event.success) {
				// Only the first user with a matching uid is removed; breaking right after the
				// removal stops the loop from going on over the changed list.
				for (FocusUser user : pendingUsers) {
					if (user.mUid == event.uid) {
						pendingUsers.remove(user);
						break;
					}
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_REQUEST_DELAY:
			// Once the list is empty no new round is scheduled, which ends the cycle.
			if (pendingUsers != null && pendingUsers.size() != 0) {
				startWatching(pendingUsers);
			}
			break;
		default:
			break;
		}
		return true;
	}

	public interface TalentListListener {
		public void onTalentsLoaded(boolean success, ArrayList<FocusUser> users);
	}

}
