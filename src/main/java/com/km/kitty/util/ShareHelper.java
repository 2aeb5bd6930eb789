package com.km.kitty.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.km.kitty.R;
import com.km.kitty.adapter.ShareGridAdapter;
import com.km.kitty.model.VideoItem;
import com.km.kitty.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares through WeChat: a video's page, or a web page the app shows, to WeChat friends or
 * moments picked in a share window. WeChat answers through WXEntryActivity.
 */
public class ShareHelper {
	private static final String TAG = "ShareHelper";

	/** What is shared: title, text, link, and the picture once it is loaded. */
	public static class ShareInfo {
		public String mShareTitle;
		public String mShareContent;
		public String mShareUrl;
		public Bitmap mSharebmp;

		public ShareInfo(String title, String content, String url) {
			mShareTitle = title;
			mShareContent = content;
			mShareUrl = url;
		}
	}

	/** Told when a share's data (with its picture) is ready to hand on. */
	public interface ShareListener {
		void onShareReady(ShareInfo info);
	}

	/**
	 * Shares the video's page. fresh: the user's own new work (its share result is told apart,
	 * WXEntryActivity.resultType 3); the video id is kept for the share record.
	 */
	public static void share(Context context, VideoItem item, boolean fresh) {
		WXEntryActivity.resultType = fresh ? 3 : 1;
		WXEntryActivity.pendingShareId = "" + item.getId();
		share(context, new ShareInfo(item.getName(), item.getDesc(),
				AppConfig.shareUrl + "vid=" + item.getId()));
	}

	/**
	 * Shows the share window. The channel picked (WXEntryActivity.shareTarget 2 friends, 1 moments)
	 * gets the item as a web page with title, text, link and the picture as thumbnail.
	 */
	public static void share(final Context context, final ShareInfo info) {
		Logger.i(TAG, "share " + info.mShareUrl);
		GridView grid = new GridView(context);
		grid.setNumColumns(2);
		grid.setAdapter(new ShareGridAdapter(context, new String[] { context.getString(R.string.weixin_friends),
				context.getString(R.string.weixin_circle) }, new int[] { R.drawable.ic_share_weixin_friends,
				R.drawable.ic_share_weixin_circle }));
		final Dialog dialog = new AlertDialog.Builder(context).setTitle(R.string.share).setView(grid).show();
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				WXEntryActivity.shareTarget = position == 0 ? 2 : 1;
				WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(info.mShareUrl));
				message.title = info.mShareTitle;
				message.description = info.mShareContent;
				if (info.mSharebmp != null) {
					// WeChat takes a thumbnail of at most 64 KB
					message.setThumbImage(Bitmap.createScaledBitmap(info.mSharebmp, 120, 120, true));
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.message = message;
				req.scene = position == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
				// WXEntryActivity's app id
				IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
				api.registerApp("YOUR_WECHAT_APP_ID");
				Logger.i(TAG, "to WeChat scene " + req.scene + ": " + api.sendReq(req));
			}
		});
	}

	/**
	 * A share went through (WXEntryActivity): the pending share is done.
	 */
	public static void onShareSuccess() {
		Logger.i(TAG, "shared " + WXEntryActivity.pendingShareId);
		WXEntryActivity.resultType = 1;
	}
}
