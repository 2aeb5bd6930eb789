package com.km.rtmplive.crop;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * File helpers of the image crop.
 */
public class FileUtil {

	/**
	 * A Uri for the file at path, or null when path is null. The Uri is for this app's own use
	 * (the WebView file chooser), so a file Uri serves.
	 */
	public static Uri getUriForPath(Context context, String path) {
		return path == null ? null : Uri.fromFile(new File(path));
	}
}
