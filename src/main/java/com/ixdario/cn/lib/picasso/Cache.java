/*
 * Contract for an in-memory store of Bitmaps keyed by string, with its current size, its maximum
 * size and clearing.
 */
package com.ixdario.cn.lib.picasso;

import android.graphics.Bitmap;

/**
 * 图片内存缓存。
 */
public interface Cache {
	Bitmap get(String key);

	void set(String key, Bitmap bitmap);

	int size();

	int maxSize();

	void clear();
}
