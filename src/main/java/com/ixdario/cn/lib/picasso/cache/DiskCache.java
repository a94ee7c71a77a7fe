package com.ixdario.cn.lib.picasso.cache;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Key-to-file image store. CacheAdapter decodes the File returned by get and writes bitmaps
 * through save(String, Bitmap).
 */
public interface DiskCache {
	
	/** Returns root directory of disk cache */
	File getDirectory();
	
	/** Returns file of cached image. */
	File get(String key);
	
	/** Saves image in disk cache */
	boolean save(String key,Bitmap bitmap) throws IOException;
	
	/** Saves image stream in disk cache */
	boolean save(String key, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;
	
	/** Removes image of defined url from disk cache */
	boolean remove(String k);
	
	/** Closed disk cache, releases resources. */
	void close();

	/** Clears disk cache */
	void clear();
}
