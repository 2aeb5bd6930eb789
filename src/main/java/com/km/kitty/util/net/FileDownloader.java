package com.km.kitty.util.net;

import com.km.kitty.util.DownloadCallbacks;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import org.apache.http.Header;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads files by id, one download per id at a time; the callbacks run on the thread that
 * started the download (the main thread) with the id and the file name as tag.
 */
public class FileDownloader {
	private static FileDownloader instance;

	private final AsyncHttpClient client = new AsyncHttpClient();
	private final Map<Integer, RequestHandle> running = new HashMap<Integer, RequestHandle>();

	public static synchronized FileDownloader getInstance() {
		if (instance == null) {
			instance = new FileDownloader();
		}
		return instance;
	}

	/**
	 * Downloads url to dir/fileName, writing fileName.part until it is complete. resume appends to
	 * a part left by an earlier download; progress asks for onDownloadProgress calls.
	 */
	public void download(String url, final int id, final String fileName, String dir,
			final DownloadCallbacks.DownloadCallback callback, boolean resume, final boolean progress) {
		if (running.containsKey(id)) {
			return;
		}
		final File target = new File(dir, fileName);
		File part = new File(dir, fileName + ".part");
		part.getParentFile().mkdirs();
		running.put(id, client.get(url, new FileAsyncHttpResponseHandler(part, resume) {
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				if (progress) {
					callback.onDownloadProgress(id, bytesWritten, totalSize, fileName);
				}
			}

			@Override
			public void onSuccess(int status, Header[] headers, File file) {
				running.remove(id);
				boolean success = file.renameTo(target);
				callback.onDownloadFinished(id, success, target.length(), fileName);
			}

			@Override
			public void onFailure(int status, Header[] headers, Throwable error, File file) {
				running.remove(id);
				callback.onDownloadFinished(id, false, 0, fileName);
			}
		}));
	}

	public void cancel(int id) {
		RequestHandle handle = running.remove(id);
		if (handle != null) {
			handle.cancel(true);
		}
	}
}
