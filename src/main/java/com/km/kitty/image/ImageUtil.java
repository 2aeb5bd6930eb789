package com.km.kitty.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.km.kitty.util.DownloadConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image files made small enough to upload.
 */
public class ImageUtil {

	/**
	 * A JPEG copy of the image in the cache directory of at most maxBytes: the quality goes down
	 * step by step, then the size is halved, until it fits.
	 */
	public static File compress(File file, int maxBytes) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			throw new IOException("not an image: " + file);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int quality = 90; ; quality -= 10) {
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			if (out.size() <= maxBytes || bitmap.getWidth() < 2 || bitmap.getHeight() < 2) {
				break;
			}
			if (quality <= 30) {
				bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
				quality = 100;
			}
		}
		File small = new File(DownloadConfig.getCacheDir(), "upload_" + file.getName());
		small.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(small);
		try {
			out.writeTo(stream);
		} finally {
			stream.close();
		}
		return small;
	}
}
