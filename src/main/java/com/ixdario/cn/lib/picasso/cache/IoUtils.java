/*
 * Copies an input stream into an output stream in 32 KB chunks, reporting progress after each
 * chunk and letting the listener stop the copy.
 */
package com.ixdario.cn.lib.picasso.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流复制。
 */
public class IoUtils {

	/** 复制进度回调，返回 false 时停止复制 */
	public interface CopyListener {
		boolean onBytesCopied(int current, int total);
	}

	/** 复制完返回 true，被 listener 中止返回 false */
	public static boolean copyStream(InputStream is, OutputStream os, CopyListener listener) throws IOException {
		// available() is only an estimate of what can be read without blocking, so total may be 0
		// or smaller than the bytes actually copied.
		int total = is.available();
		int current = 0;
		byte[] buffer = new byte[32 * 1024];
		int count;
		while ((count = is.read(buffer)) != -1) {
			os.write(buffer, 0, count);
			current += count;
			if (listener != null && !listener.onBytesCopied(current, total)) {
				// Returns before flush; neither stream is closed here, so the caller owns both.
				return false;
			}
		}
		os.flush();
		return true;
	}
}
