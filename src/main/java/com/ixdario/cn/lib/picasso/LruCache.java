/*
 * Implements Cache by forwarding every call unchanged to a com.squareup.picasso.LruCache created
 * from the context, so sizing and eviction are that class's.
 */
package com.ixdario.cn.lib.picasso;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 按应用可用内存定大小的 LRU 内存缓存，交给 com.squareup.picasso.LruCache。
 */
public class LruCache implements Cache {
	private final com.squareup.picasso.LruCache cache;

	public LruCache(Context context) {
		cache = new com.squareup.picasso.LruCache(context);
	}

	@Override
	public Bitmap get(String key) {
		return cache.get(key);
	}

	@Override
	public void set(String key, Bitmap bitmap) {
		cache.set(key, bitmap);
	}

	@Override
	public int size() {
		return cache.size();
	}

	@Override
	public int maxSize() {
		return cache.maxSize();
	}

	@Override
	public void clear() {
		cache.clear();
	}
}
