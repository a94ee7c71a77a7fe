/*
 * Loads an image file at reduced size and re-encodes it as JPEG bytes, using two decode passes:
 * bounds only, then pixels.
 */
package com.ixdario.cn.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 上传前压缩图片。
 */
public class ImageUtils {
	/** 长边最大像素 */
	private static final int MAX_SIZE = 1280;

	/** 读取本地图片，缩到长边不超过 1280 像素，压成 jpg 返回字节，读不出时为 null */
	public static byte[] bitmapToString(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The sample size doubles until the long side fits. For example, 4000x3000 gives 4000,
		// then 2000, then 1000 at sampleSize 4.
		int sampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// Frees the pixel memory at once; the bytes are already in out.
		bitmap.recycle();
		return out.toByteArray();
	}
}
