package com.km.kitty.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.model.VideoItem;
import com.km.kitty.wxapi.WXEntryActivity;

/**
 * Shares through the system share sheet (an ACTION_SEND chooser): a video's page, or a web page
 * the app shows.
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
	public static void share(VideoItem item, boolean fresh) {
		WXEntryActivity.resultType = fresh ? 3 : 1;
		WXEntryActivity.pendingShareId = "" + item.getId();
		share(HSingApplication.getInstance(), new ShareInfo(item.getName(), item.getDesc(),
				AppConfig.shareUrl + "vid=" + item.getId()));
	}

	/**
	 * Opens the share sheet with the title as subject and the text and link as text.
	 */
	public static void share(Context context, ShareInfo info) {
		Logger.i(TAG, "share " + info.mShareUrl);
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, info.mShareTitle);
		send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(info.mShareContent) ? info.mShareUrl
				: info.mShareContent + "\n" + info.mShareUrl);
		Intent chooser = Intent.createChooser(send, context.getString(R.string.share));
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	/**
	 * A share went through (WXEntryActivity): the pending share is done.
	 */
	public static void onShareSuccess() {
		Logger.i(TAG, "shared " + WXEntryActivity.pendingShareId);
		WXEntryActivity.resultType = 1;
	}
}
