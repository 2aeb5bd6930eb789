/*
 * Handles the server reply to sending a gift in a video chat. A 200 reply whose response_status
 * code is 0 yields a token; the gift details go to the friend as an IM message with that token,
 * and the sender's screen plays the matching effect. The wallet balance and coin count from
 * response_data then update the cached user and the gift panel. A nonzero code goes to
 * ErrorHandler, and any other HTTP status shows a network-broken toast.
 */
package com.km.kitty.activity;

import JNI.pack.IMInterface;

import com.alibaba.fastjson.JSON;
import com.km.kitty.R;
import com.km.kitty.model.FriendsSongMenuGiftItem;
import com.km.kitty.model.GiftBean;
import com.km.kitty.model.UserInfo;
import com.km.kitty.util.ErrorHandler;
import com.km.kitty.util.UserInfoManager;
import com.km.kitty.util.HttpClient;
import com.km.kitty.views.GiftAniView;
import com.km.kitty.views.ToastUtil;
import com.km.rtmplive.model.ResponseStateBean;

import org.json.JSONException;
import org.json.JSONObject;

class GiftSendCallback implements HttpClient.HttpCallback {
    final VideoChatActivity activity;
    /**
     * Compared against 2001 to 2004 below to pick a built-in animation; any other id takes the
     * giftShow path.
     */
    final int giftId;
    final FriendsSongMenuGiftItem gift;
    /**
     * Sent in the IM payload and also passed to giftShow in the common case.
     */
    final int giftCount;

    GiftSendCallback(VideoChatActivity activity, int giftId, FriendsSongMenuGiftItem gift, int giftCount) {
        this.activity = activity;
        this.giftId = giftId;
        this.gift = gift;
        this.giftCount = giftCount;
    }

    @Override
    public void onResponse(int stateCode, String response, int errno, Object tag) {
        if (stateCode == 200) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                // response_status is parsed with fastjson into ResponseStateBean, while the rest
                // of the reply is read with org.json.
                ResponseStateBean state = JSON.parseObject(jsonObj.getString("response_status"),
                        ResponseStateBean.class);

                if (state.getCode() == 0) {
                    {
                        // The token from response_data is passed along with the IM message below.
                        String token = (String) (jsonObj.getJSONObject("response_data").get("token"));

                        JSONObject data = new JSONObject();
                        data.put("giftId", giftId);
                        data.put("giftUrl", gift.mImage);
                        data.put("giftName", gift.mName);
                        data.put("giftCount", giftCount);
                        // giftSession carries the activity's giftOrderTag, which also decides the
                        // GiftBean type further down.
                        data.put("giftSession", activity.giftOrderTag);

                        // Sends the JSON payload to the friend's uid under message type 55,
                        // together with the server token.
                        IMInterface.talkto(activity.friendInfo.getUid(), 55, null, data.toString(), token);

                        // Special gifts are shown as a message, the others go through the gift sender
                        if (giftId == 2001) {
                            // The four special ids differ only in the third argument (3, 1, 1 or
                            // 2) and in whether a GiftAniView frame set is passed. The text is
                            // always the sender's nick, the post_gift string and the gift name.
                            activity.giftAniView.playAnimation(activity.myInfo, activity.myInfo.getNick() + " "
                                    + activity.getString(R.string.post_gift) + gift.mName, 3, null);
                        } else if (giftId == 2004) {
                            activity.giftAniView.playAnimation(activity.myInfo, activity.myInfo.getNick() + " "
                                    + activity.getString(R.string.post_gift) + gift.mName, 1,
                                    GiftAniView.HeartEffect.frames);
                        } else if (giftId == 2003) {
                            activity.giftAniView.playAnimation(activity.myInfo, activity.myInfo.getNick() + " "
                                    + activity.getString(R.string.post_gift) + gift.mName, 1,
                                    GiftAniView.LetterEffect.frames);
                        } else if (giftId == 2002) {
                            activity.giftAniView.playAnimation(activity.myInfo, activity.myInfo.getNick() + " "
                                    + activity.getString(R.string.post_gift) + gift.mName, 2, null);
                        } else {
                            // Gifts with any other id go through giftShow. The type is 1 only
                            // when session is the string "1", otherwise 2.
                            GiftBean giftBean = new GiftBean();
                            // The bean takes its name, price and image from the selected gift
                            // item.
                            giftBean.setGiftId(giftId);
                            giftBean.setName(gift.mName);
                            giftBean.setPrice(gift.mPrice);
                            giftBean.setUrl(gift.mImage);
                            giftBean.setSession(activity.giftOrderTag);
                            giftBean.setType("1".equals(activity.giftOrderTag) ? 1 : 2);
                            activity.giftShow.showGift(giftBean, giftCount,
                                    activity.myInfo, true);
                        }

                        UserInfo user = UserInfoManager.getInstance().getCurrentUser();
                        // The reply is parsed again with fastjson to read walletBalance and coin
                        // from response_data. getIntValue gives 0 for a missing key, so an absent
                        // field sets the cached value to 0.
                        user.getWallet().setBalance(JSON.parseObject(
                                JSON.parseObject(response)
                                .getString("response_data"))
                                .getIntValue("walletBalance"));
                        user.coin = JSON.parseObject(
                                JSON.parseObject(response)
                                        .getString("response_data"))
                                .getIntValue("coin");

                        // The modified user is saved through UserInfoManager before the panel
                        // shows the same balance.
                        UserInfoManager.getInstance().update(user);
                        activity.giftPanel.setBalance(user.getWallet()
                                .getBalance());
                    }

                } else {
                    ErrorHandler.handle(activity, state.getCode(), state.getError());
                }

            } catch (JSONException e) {
                // A JSON failure is only logged; no toast is shown.
                e.printStackTrace();
            }
        } else {
            ToastUtil.show(activity, activity.getResources().getString(R.string.network_broken));

        }

    }
}
