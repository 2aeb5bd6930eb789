/*
 * Provides gift listing, gift sending to users and videos, and rank loading through one lazily
 * created singleton. Each request goes to HttpClient with the shared ResponseHandler, a request id
 * and an optional Bundle, and both come back to onResponse. This lets case 1 rebuild the gift
 * message without keeping per-request state. Results reach listeners registered through
 * addListener. A parsed gift list is cached, in settings for id 0 and in a file for id 4.
 * checkGiftAffordable checks prices locally against the current user's coins or wallet balance.
 */
package com.km.kitty.util;

import android.content.Context;
import android.os.Bundle;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.model.FriendsSongGiftItem;
import com.km.kitty.model.FriendsSongMenuGiftItem;
import com.km.kitty.model.UserInfo;
import com.km.kitty.model.VideoItem;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton for gift requests. Every HttpClient reply returns to onResponse, keyed by the requestId
 * given at request time: 0 list, 1 send, 2 charm rank, 3 user rank, 4 liveshow list.
 */
public class GiftManager {
	private static GiftManager instance = null;

	/**
	 * Stays null until the first addListener; every notifying loop checks for null first.
	 */
	private ArrayList<GiftListener> listeners = null;

	private Context context;

	public enum GiftStatus {
		COIN_NOT_ENOUGH, // 金币不足
		BALANCE_NOT_ENOUGH, // 余额不足
		BOTH_ENOUGH // 两者都足够
	}

	public interface GiftListener {
		void onSendGift(int errorCode, JSONObject jsonData, String message, String token);

		void onGiftList(boolean success, ArrayList<FriendsSongMenuGiftItem> gifts, ArrayList<FriendsSongMenuGiftItem> moreGifts);
	}

	public static int[] quickAmounts = { 1, 3, 5, 8, 10 };

	public static int[] presetAmounts = { 1, 10, 66, 100 };

	public GiftStatus status = GiftStatus.BOTH_ENOUGH;

	/**
	 * responseHandler has to exist before any request method runs, since they all pass it to
	 * HttpClient.
	 */
	private GiftManager() {
		context = HSingApplication.getInstance();
		responseHandler = new ResponseHandler();
	}

	public static GiftManager getInstance() {
		if (instance == null) {
			synchronized (GiftManager.class) {
				if (instance == null) {
					instance = new GiftManager();
				}
			}
		}
		return instance;
	}

	/**
	 * A listener already present is not added again, so it gets each event only once.
	 */
	public void addListener(GiftListener listener) {
		if (null == listeners) {
			listeners = new ArrayList<GiftManager.GiftListener>();
		}
		if (false == listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(GiftListener listener) {
		if (null != listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * The Bundle travels with request id 1 and comes back as the data argument of onResponse.
	 * There case 1 reads count, name, uid, image and gid from it to build the chat message and the
	 * gift JSON.
	 */
	public void sendGift(FriendsSongMenuGiftItem gift, int uid, int memberType, int amount) {
		final RequestParams requestParams = new RequestParams();
		requestParams.put("type", memberType);
		requestParams.put("touid", uid);
		requestParams.put("gid", gift.mId);
		requestParams.put("qty", amount);

		Bundle bundle = new Bundle();
		bundle.putInt("extra_count", amount);
		bundle.putInt("extra_uid", uid);
		bundle.putString("extra_name", gift.mName);
		bundle.putString("extra_image", gift.mImage);
		bundle.putInt("extra_gid", gift.mId);
		HttpClient.request(AppConfig.apiBaseUrl, "gift", "send", HttpClient.HttpMethod.GET, requestParams, responseHandler, 1, bundle);
	}

	/**
	 * The reply goes straight to the caller's callback under request id 0, with type fixed at 0.
	 * GiftManager.onResponse is not involved, so listeners are not told.
	 */
	public void sendGiftWithCallback(FriendsSongMenuGiftItem gift, int uid, int amount, HttpClient.HttpCallback callback) {
		final RequestParams requestParams = new RequestParams();
		requestParams.put("type", 0);
		requestParams.put("touid", uid);
		requestParams.put("gid", gift.mId);
		requestParams.put("qty", amount);

		HttpClient.request(AppConfig.apiBaseUrl, "gift", "send", HttpClient.HttpMethod.GET, requestParams, callback, 0, null);
	}

	/**
	 * The list cached under cache_gift_list is tried first. The list is fetched as request id 0
	 * only when that cache is absent, fails to parse or parses empty, and the result then arrives
	 * later through onResponse. On a cache hit, listeners are called at once with moreGifts null,
	 * whereas the network path passes an empty list.
	 */
	public void loadGiftList() {
		ArrayList<FriendsSongMenuGiftItem> list = new ArrayList<FriendsSongMenuGiftItem>();
		String cacheGiftJson = ChatSettings.getInstance().getString("cache_gift_list", null);
		boolean parseJsonSuccess = false;
		if (cacheGiftJson != null) {
			parseJsonSuccess = parseGiftList(cacheGiftJson, list);
		}
		if (parseJsonSuccess == false || list.isEmpty()) {
			final RequestParams requestParams = new RequestParams();
			HttpClient.request(AppConfig.apiBaseUrl, "gift", "list", HttpClient.HttpMethod.GET,
				requestParams, responseHandler, 0, null);

		} else {
			if (listeners != null) {
				for (GiftListener l : listeners) {
					l.onGiftList(true, list, null);
				}
			}
		}
	}

	/**
	 * Uses the same request id 1 path as sendGift, but this Bundle has no extra_image or
	 * extra_gid, so case 1 reads Bundle defaults (null and 0) for them.
	 */
	public void sendGiftToVideo(int count, VideoItem item, FriendsSongMenuGiftItem gift) {
		final RequestParams requestParams = new RequestParams();

		requestParams.put("action", "SendGift");
		requestParams.put("vid", item.getId());
		requestParams.put("gid", gift.mId);
		requestParams.put("qty", count);

		Bundle bundle = new Bundle();
		bundle.putInt("extra_count", count);
		bundle.putInt("extra_uid", item.getUid());
		bundle.putInt("extra_video_id", item.getId());
		bundle.putString("extra_desc", item.getDesc());
		bundle.putString("extra_cover", item.getCover_img());
		bundle.putString("extra_name", gift.mName);
		// Example: price 10 and count 3 give 30, stored as extra_cost_coin for a free gift or
		// extra_cost_balance for a paid one; case 1 reads neither key.
		int totalPrice = gift.mPrice * count;
		if (gift.mIsFree) {
			bundle.putInt("extra_cost_coin", totalPrice);
		} else {
			bundle.putInt("extra_cost_balance", totalPrice);
		}

		// This HttpClient.request overload takes no module or action path segments; the action
		// travels as a request parameter instead.
		HttpClient.request(AppConfig.apiBaseUrl, HttpClient.HttpMethod.GET, requestParams, responseHandler, 1, bundle);
	}

	/**
	 * The reply arrives as request id 2; start and qty select the page of the charm rank.
	 */
	public void loadCharmRank(int vid, int start, int qty) {
		final RequestParams requestParams = new RequestParams();

		requestParams.put("action", "GetGiftRankByCharm");
		requestParams.put("vid", vid);
		requestParams.put("start", start);
		requestParams.put("qty", qty);

		HttpClient.request(AppConfig.apiBaseUrl, HttpClient.HttpMethod.GET, requestParams, responseHandler, 2, null);
	}

	/**
	 * The argument is sent as videoUid, while the uid parameter carries the logged-in user's id
	 * and token, sent by POST as request id 3.
	 */
	public void loadUserGiftRank(int uid) {
		final RequestParams requestParams = new RequestParams();
		requestParams.put("action", "GetUserGiftRank");
		requestParams.put("uid", HSingApplication.getInstance().getUserId());
		requestParams.put("token", HSingApplication.getInstance().getToken());
		requestParams.put("videoUid", uid);

		HttpClient.request(AppConfig.apiBaseUrl, HttpClient.HttpMethod.POST, requestParams, responseHandler, 3, null);
	}

	/**
	 * Adapter that lets HttpClient call back into the singleton's public onResponse.
	 */
	private class ResponseHandler implements HttpClient.HttpCallback {
		@Override
		public void onResponse(int statusCode, String response, int requestId, Object data) {
			GiftManager.this.onResponse(statusCode, response, requestId, data);
		}
	}

	private ResponseHandler responseHandler;

	/**
	 * Only an HTTP status of 200 is parsed. requestId selects the case.
	 */
	public void onResponse(int statusCode, String response, int requestId, Object data) {
		switch (requestId) {
		case 0: {
			ArrayList<FriendsSongMenuGiftItem> list = new ArrayList<FriendsSongMenuGiftItem>();
			// Neither path fills the second list; listeners always receive it empty from here.
			ArrayList<FriendsSongMenuGiftItem> moreList = new ArrayList<FriendsSongMenuGiftItem>();
			// The cache is written only after a successful parse, so it never holds a rejected
			// reply. A 200 that fails to parse is reported as a failure.
			if (statusCode == 200 && parseGiftList(response, list)) {
				ChatSettings.getInstance().putString("cache_gift_list", response);
				if (listeners != null) {
					for (GiftListener l : listeners) {
						l.onGiftList(true, list, moreList);
					}
				}
			} else {
				if (listeners != null) {
					for (GiftListener l : listeners) {
						l.onGiftList(false, list, moreList);
					}
				}
			}
		}
		break;
		case 1 : {
			int errorCode;
			if (statusCode == 200) {
				try {
					JSONObject jsonData = new JSONObject(response);
					JSONObject status = jsonData.getJSONObject("response_status");
					// A code in response_status means the send was refused: listeners get that
					// code, with null gift data, message and token.
					if (status.has("code")) {
						errorCode = status.getInt("code");
						if (listeners != null) {
							for (GiftListener l : listeners) {
								l.onSendGift(errorCode, null, null, null);
							}
						}
					} else {
						// data is the Bundle that sendGift or sendGiftToVideo attached to request
						// id 1.
						Bundle bundle = (Bundle) data;
						int count = bundle.getInt("extra_count");
						String name = bundle.getString("extra_name");
						int uid = bundle.getInt("extra_uid");
						String imageUrl = bundle.getString("extra_image");
						int gid = bundle.getInt("extra_gid");
						// Example: name "Rose" and count 3 give the prefix, then the send_you
						// string, then "Rosex3".
						String message = "\u3010\u79ae\u7269\u3011" + HSingApplication.getInstance().getString(R.string.send_you) + name + "x" + count;
						JSONObject giftData = new JSONObject();

						try {
							giftData.put("giftName", name);
							giftData.put("giftCount", count);
							giftData.put("giftUrl", imageUrl);
							giftData.put("giftId", gid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A missing response_data or token throws JSONException, which is caught
						// below, so listeners then get no call at all.
						String token = (String) jsonData.getJSONObject("response_data").get("token");
						if (listeners != null) {
							for (GiftListener l : listeners) {
								l.onSendGift(0, giftData, message, token);
							}

						}
					}
				} catch (JSONException e) {
					// A parse failure or a status other than 200 ends case 1 without notifying
					// listeners.
					e.printStackTrace();
				}
			}
		}

		break;
		case 2 : {
			ArrayList<FriendsSongGiftItem> list = new ArrayList<FriendsSongGiftItem>();

			if (statusCode == 200) {
				try {
					JSONObject jsonData = new JSONObject(response);
					JSONArray json = ResponseParser.getDataArray(jsonData);

					for (int i = 0; i < json.length(); i++) {
						JSONObject item = json.getJSONObject(i);
						// A bad entry is logged and skipped alone, so the rest of the rank still
						// parses.
						try {
							FriendsSongGiftItem g = FriendsSongGiftItem.parseFriendsSongGiftItemFromJson(item);
							list.add(g);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		break;
		case 3 : {
			ArrayList<FriendsSongMenuGiftItem> list = new ArrayList<FriendsSongMenuGiftItem>();

			if (statusCode == 200) {
				try {
					JSONObject jsonData = new JSONObject(response);
					// Entries are read only when ResponseParser reports success and the data array
					// is not null.
					if (ResponseParser.isSuccess(jsonData)) {
						JSONArray json = ResponseParser.getDataArray(jsonData);
						if (json != null) {
							int totalGiftAmt = 0; // 所有合计
							for (int i = 0; i < json.length(); i++) {
								JSONObject item = json.getJSONObject(i);
								FriendsSongMenuGiftItem g = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(item);
								list.add(g);
								totalGiftAmt += g.mAmount;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		break;
		case 4 : {
			ArrayList<FriendsSongMenuGiftItem> list = new ArrayList<FriendsSongMenuGiftItem>();
			ArrayList<FriendsSongMenuGiftItem> moreList = new ArrayList<FriendsSongMenuGiftItem>();
			if (statusCode == 200 && parseGiftList(response, list)) {
				// After a successful parse, the raw reply is written to cache_liveshow_gift_list2
				// in the download cache directory before listeners are told.
				DownloadConfig.writeFile(new File(DownloadConfig.getCacheDir(), "cache_liveshow_gift_list2"), response, false);
				if (listeners != null) {
					for (GiftListener l : listeners) {
						l.onGiftList(true, list, moreList);
					}
				}
			} else {
				if (listeners != null) {
					for (GiftListener l : listeners) {
						l.onGiftList(false, list, moreList);
					}
				}
			}
		}
		break;
		}
	}

	/**
	 * Returns true once the reply is JSON that ResponseParser marks as successful, even if the
	 * array is empty or every entry failed; that is why loadGiftList also checks isEmpty. A
	 * missing response_data array makes it return false.
	 */
	private boolean parseGiftList(String response, ArrayList<FriendsSongMenuGiftItem> list) {
		boolean parseJsonSuccess = false;
		try {
			JSONObject jsonData = new JSONObject(response);
			boolean success = ResponseParser.isSuccess(jsonData);
			if (success) {
				JSONArray dataArray = jsonData.getJSONArray("response_data");
				int length = dataArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject item;
					try {
						item = dataArray.getJSONObject(i);
						FriendsSongMenuGiftItem g = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(item);
						// Every listed gift is marked paid, so checkGiftAffordable and
						// sendGiftToVideo charge it against the wallet balance.
						g.mIsFree = false;
						list.add(g);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				parseJsonSuccess = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parseJsonSuccess;
	}

	/**
	 * Example: price 66 and amount 2 give 132. For a paid gift, a balance of 100 returns
	 * BALANCE_NOT_ENOUGH; for a free gift, user.coin is compared instead.
	 */
	public GiftStatus checkGiftAffordable(FriendsSongMenuGiftItem mGift, int amount) {
		UserInfo user = UserInfoManager.getInstance().getCurrentUser();
		int totalPrice = mGift.mPrice * amount;
		if (mGift.mIsFree) {
			if (user.coin < totalPrice) {
				return GiftStatus.COIN_NOT_ENOUGH;
			}
		} else {
			if (user.getWallet().getBalance() < totalPrice) {
				return GiftStatus.BALANCE_NOT_ENOUGH;
			}
		}
		return GiftStatus.BOTH_ENOUGH;
	}
}
