/*
 * Sends like, unlike, like-check and like-ranking requests for a video and reports each result to
 * registered PraiseListener instances. Every request method packs the video id and a caller index
 * into a Bundle that HttpClient returns as flagObj. onResponse reads that Bundle so listeners
 * learn which video and which caller slot a result belongs to. After a successful like,
 * notifyPraise keeps a per-day record of liked videos in AccountManager and sends an IM notice to
 * the video owner at most once per video per day.
 */
package com.km.kitty.social;

import JNI.pack.IMInterface;

import android.content.Context;
import android.os.Bundle;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.util.AccountManager;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.HttpClient;
import com.km.kitty.util.HttpClient.HttpMethod;
import com.km.kitty.util.ResponseParser;
import com.km.kitty.util.TimeFormatter;
import com.km.kitty.util.UserInfoManager;
import com.km.kitty.model.FriendsSongLikeItem;
import com.km.kitty.model.VideoItem;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞Manager
 * 
 */
public class PraiseManager implements HttpClient.HttpCallback {

	private static final int REQUEST_GET_PRAISE_RANK = 1;
	private static final int REQUEST_CHECK_PRAISE = 2;
	private static final int REQUEST_PRAISE = 3;
	private static final int REQUEST_DELETE_PRAISE = 4;

	private static PraiseManager instance;
	private ArrayList<PraiseListener> listeners;
	/**
	 * Application context held by the singleton, used only to read string resources for the like
	 * notice.
	 */
	private Context context;

	private PraiseManager() {
		listeners = new ArrayList<PraiseManager.PraiseListener>();
		context = HSingApplication.getInstance();
	}

	public static PraiseManager getInstance() {
		if (instance == null) {
			synchronized (PraiseManager.class) {
				if (instance == null) {
					instance = new PraiseManager();
				}
			}
		}
		return instance;
	}

	public void addListener(PraiseListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(PraiseListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onResponse(int statusCode, String responseContent,
			int requestFlag, Object flagObj) {
		// A non-200 status or an unparsable body notifies no listener.
		if (statusCode == 200) {
			Bundle dataObj = (Bundle) flagObj;
			try {
				JSONObject result = new JSONObject(responseContent);
				boolean isSuccess = ResponseParser.isSuccess(result);
				// Missing extras read as 0; a rank request stores no extra_flag, and the other
				// requests store no extra_index.
				int vid = dataObj.getInt("extra_video_id", 0);
				int extraFlag = dataObj.getInt("extra_flag", 0);
				switch (requestFlag) {
				case REQUEST_GET_PRAISE_RANK:
					// index is the start offset stored by loadPraiseRank, so a listener knows
					// which page arrived.
					int index = dataObj.getInt("extra_index", 0);
					ArrayList<FriendsSongLikeItem> rankList = null;
					// On failure rankList stays null rather than empty.
					if (isSuccess) {
						rankList = new ArrayList<FriendsSongLikeItem>();
						JSONArray jsonArray = result
								.getJSONArray("response_data");
						int length = jsonArray.length();
						for (int i = 0; i < length; i++) {
							rankList.add(FriendsSongLikeItem
									.parseFriendsSongGoodItemFromJson(jsonArray
											.getJSONObject(i)));
						}
					}
					for (PraiseListener listener : listeners) {
						listener.onRankLoaded(isSuccess, vid, rankList, index);
					}
					break;
				case REQUEST_CHECK_PRAISE:
					boolean isPraised = false;
					// isPraised stays false unless the reply is a success and carries
					// response_data as a boolean.
					if (isSuccess && result.has("response_data")) {
						isPraised = result.getBoolean("response_data");
					}
					for (PraiseListener listener : listeners) {
						listener.onCheckResult(isSuccess, vid, isPraised,
								extraFlag);
					}
					break;
				case REQUEST_PRAISE:
					// notifyPraise runs only on success and finishes before any listener hears the
					// result.
					if (isSuccess) {
						notifyPraise(dataObj, vid);
					}
					for (PraiseListener listener : listeners) {
						listener.onPraiseResult(isSuccess, vid, extraFlag);
					}
					break;
				// An unlike updates no stored like record; listeners get only the outcome.
				case REQUEST_DELETE_PRAISE:
					for (PraiseListener listener : listeners) {
						listener.onCancelResult(isSuccess, vid, extraFlag);
					}
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void notifyPraise(Bundle data, int vid) {
		// The id is wrapped in spaces so the substring test matches whole ids only: " 12 " is not
		// found in " 123 ".
		String sid = " " + vid + " ";
		String oldStr = "";
		// 不是同一天则清除记录
		if (!TimeFormatter.isSameDay(AccountManager.getInstance().getLong(
				"key_last_day", 0L))) {
			// A new day also clears key_focused_uid and starts the day from now. oldStr stays
			// empty, so the record restarts with just this id.
			AccountManager.getInstance().putString("key_focused_uid", "");
			AccountManager.getInstance().putString("key_liked_sid", "");
			AccountManager.getInstance().putLong("key_last_day",
					System.currentTimeMillis());
		} else {
			oldStr = AccountManager.getInstance().getString("key_liked_sid", "");
			// The video was already liked today, so the record is not updated and no second notice
			// is sent.
			if (oldStr.indexOf(sid) >= 0) {
				return;
			}
		}

		// 记录点赞历史记录
		AccountManager.getInstance().putString("key_liked_sid", oldStr + sid);
		// 发送点赞提醒
		int uid = data.getInt("extra_video_uid", 0);
		// The like is recorded before this check, so liking one's own video still counts in
		// today's record but sends no notice. With " 5 " stored, liking video 7 stores " 5  7 ".
		if (uid == HSingApplication.getInstance().getUserId()) {
			return;
		}
		try {
			// The title is the current user's nick followed by the praise_your_work text. The JSON
			// body repeats both and adds the video's description, cover image, id and the subtype
			// praise.
			String title = UserInfoManager.getInstance().getCurrentUser().nick
					+ context.getString(R.string.praise_your_work);

			JSONObject body = new JSONObject();

			String desc = data.getString("extra_video_desc");
			String coverImg = data.getString("extra_video_cover_img");

			body.put("name", UserInfoManager.getInstance().getCurrentUser().nick);
			body.put("body", context.getString(R.string.praise_your_work));
			body.put("desc", desc);
			body.put("cover_img", coverImg);
			body.put("video_id", vid);
			body.put("subtype", "praise");

			// Sent to the video owner's uid; a JSONException while building the body skips the
			// send.
			IMInterface.talkto(uid, 102, title, body.toString(), null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点赞
	 */
	public boolean praise(VideoItem video, int index) {
		RequestParams params = new RequestParams();
		params.put("action", "Praise");
		params.put("vid", String.valueOf(video.getId()));
		// The Bundle is not sent to the server; it only travels to onResponse. index comes back as
		// the flag argument of onPraiseResult.
		Bundle data = new Bundle();
		data.putInt("extra_video_id", video.getId());
		data.putString("extra_video_desc", video.getDesc());
		data.putString("extra_video_cover_img", video.getCover_img());
		data.putInt("extra_video_uid", video.getUid());
		data.putInt("extra_flag", index);
		return HttpClient.request(AppConfig.apiBaseUrl,
				HttpMethod.POST, params, this, REQUEST_PRAISE, data, null, 0);
	}

	/**
	 * 取消点赞
	 */
	public boolean cancelPraise(VideoItem video, int index) {
		RequestParams params = new RequestParams();
		params.put("action", "DeleteLike");
		params.put("vid", String.valueOf(video.getId()));
		Bundle data = new Bundle();
		data.putInt("extra_video_id", video.getId());
		data.putInt("extra_flag", index);
		return HttpClient.request(AppConfig.apiBaseUrl,
				HttpMethod.POST, params, this, REQUEST_DELETE_PRAISE, data, null, 0);
	}

	/**
	 * 查询是否已点赞
	 */
	public boolean checkPraised(VideoItem video, int index) {
		RequestParams params = new RequestParams();
		params.put("action", "CheckPraise");
		params.put("vid", String.valueOf(video.getId()));
		Bundle data = new Bundle();
		data.putInt("extra_video_id", video.getId());
		data.putInt("extra_flag", index);
		return HttpClient.request(AppConfig.apiBaseUrl,
				HttpMethod.POST, params, this, REQUEST_CHECK_PRAISE, data, null, 0);
	}

	/**
	 * 获取点赞排行榜
	 */
	public boolean loadPraiseRank(VideoItem video, int start, int count) {
		RequestParams params = new RequestParams();
		params.put("action", "GetPraiseRank");
		params.put("vid", String.valueOf(video.getId()));
		// start and count page the ranking; for example, start 0 and count 20 ask for the first
		// twenty entries.
		params.put("start", String.valueOf(start));
		params.put("qty", String.valueOf(count));
		Bundle data = new Bundle();
		data.putInt("extra_video_id", video.getId());
		data.putInt("extra_index", start);
		return HttpClient.request(AppConfig.apiBaseUrl,
				HttpMethod.POST, params, this, REQUEST_GET_PRAISE_RANK, data, null, 0);
	}

	public interface PraiseListener {
		/**
		 * 点赞结果回调
		 */
		public void onPraiseResult(boolean success, int vid, int flag);
		
		/**
		 * 取消点赞结果回调
		 */
		public void onCancelResult(boolean success, int vid, int flag);

		/**
		 * 查询点赞结果回调
		 */
		public void onCheckResult(boolean success, int vid, boolean isPraised,
				int flag);

		/**
		 * 点赞排行榜回调
		 */
		public void onRankLoaded(boolean success, int vid,
				ArrayList<FriendsSongLikeItem> rankList, int index);
	}

}
