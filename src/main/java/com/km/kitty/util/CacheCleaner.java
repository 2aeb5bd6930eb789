package com.km.kitty.util;

import android.os.Handler;
import android.os.Looper;

import com.km.kitty.dispatch.EventBus;
import com.km.kitty.task.TaskExecutor;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Locale;

/**
 * Size and removal of the downloaded videos, the cache directory and the image loader's disk
 * cache.
 */
public class CacheCleaner {
	private static CacheCleaner instance;

	public static synchronized CacheCleaner getInstance() {
		if (instance == null) {
			instance = new CacheCleaner();
		}
		return instance;
	}

	/**
	 * The size as text, e.g. "1.5M"; "" when nothing is cached.
	 */
	public String getCacheSize() {
		long size = 0;
		for (File dir : dirs()) {
			size += size(dir);
		}
		return size == 0 ? "" : String.format(Locale.US, "%.1fM", size / 1048576.0);
	}

	/**
	 * Deletes the cached files on a worker thread, then posts event 208 with success.
	 */
	public void clearCache() {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				boolean success = true;
				for (File dir : dirs()) {
					success &= delete(dir);
				}
				final EventBus.EventMessage msg = new EventBus.EventMessage(208);
				msg.success = success;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						EventBus.getInstance().post(msg);
					}
				});
			}
		});
	}

	private static File[] dirs() {
		File images = ImageLoader.getInstance().isInited() ? ImageLoader.getInstance().getDiskCache().getDirectory() : null;
		return new File[] { new File(DownloadConfig.getDownloadDir()), new File(DownloadConfig.getCacheDir()), images };
	}

	private static long size(File file) {
		if (file == null || file.isFile()) {
			return file == null ? 0 : file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += size(child);
			}
		}
		return size;
	}

	/**
	 * Deletes what the directory holds, keeping the directory.
	 */
	private static boolean delete(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		boolean success = true;
		if (children != null) {
			for (File child : children) {
				success &= delete(child) && child.delete();
			}
		}
		return success;
	}
}
