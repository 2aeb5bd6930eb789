package com.km.kitty.util;

/**
 * Callback types of the file downloads.
 */
public class DownloadCallbacks {

	/**
	 * Progress and end of the download of itemId; tag is the name the download was given.
	 */
	public interface DownloadCallback {
		void onDownloadProgress(long itemId, long current, long total, String tag);

		void onDownloadFinished(long itemId, boolean success, long contentLength, String tag);
	}
}
