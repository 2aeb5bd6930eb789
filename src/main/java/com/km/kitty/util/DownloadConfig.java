package com.km.kitty.util;

import android.content.Context;

import com.km.kitty.HSingApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's directories, all under its own files dir (the external one when there is one):
 * cache (list caches), download (videos), image (cropped pictures), music, misc (emptied each
 * launch) and log (the pay log, written by the wallet and uploaded after login). getDir and
 * getLogDir are one directory.
 */
public class DownloadConfig {

	public static String getRootPath() {
		Context context = HSingApplication.getInstance();
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		return root.getAbsolutePath();
	}

	private static String dir(String name) {
		File dir = new File(getRootPath(), name);
		ensureDir(dir);
		return dir.getAbsolutePath();
	}

	public static String getCacheDir() {
		return dir("cache");
	}

	public static String getDownloadDir() {
		return dir("download");
	}

	public static String getImageDir() {
		return dir("image");
	}

	public static String getMusicDir() {
		return dir("music");
	}

	public static String getMiscDir() {
		return dir("misc");
	}

	public static String getLogDir() {
		return dir("log");
	}

	/** The pay log's directory: the log dir. */
	public static String getDir() {
		return getLogDir();
	}

	public static void ensureDir(File dir) {
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
	}

	public static void ensureDir(String dir) {
		ensureDir(new File(dir));
	}

	/**
	 * Nothing to remove: the app keeps all its files under its own files dir, with no older
	 * layout beside it.
	 */
	public static void removeLegacyDirs() {
	}

	/**
	 * Deletes everything inside dir, keeping dir.
	 */
	public static void cleanDir(String dir) {
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					cleanDir(f.getPath());
				}
				f.delete();
			}
		}
	}

	/**
	 * The file's text, "" when it is missing or can't be read.
	 */
	public static String readFile(File file) {
		try (InputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	public static void writeFile(File file, String text, boolean append) {
		ensureDir(file.getParentFile());
		try (OutputStream out = new FileOutputStream(file, append)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Logger.e("DownloadConfig", "write " + file + ": " + e);
		}
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}
}
