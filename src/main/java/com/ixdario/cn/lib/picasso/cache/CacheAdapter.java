/*
 * Keeps bitmaps in a memory LruCache in front of a disk cache under external storage. get checks
 * memory first and copies disk hits back through set, and set writes to both levels. If the disk
 * cache fails to open, diskCache stays null and every method works on memory alone. size and
 * maxSize report memory only.
 */
package com.ixdario.cn.lib.picasso.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.ixdario.cn.lib.picasso.Cache;
import com.ixdario.cn.lib.picasso.LruCache;

import java.io.File;
import java.io.IOException;

public class CacheAdapter implements Cache {
	private static CacheAdapter ourInstance;
	private Cache memoryCache;
	private DiskCache diskCache;
	public static final String APP_DIR = Environment.getExternalStorageDirectory() + File.separator + "IxdaRio";
	public static final String cacheDir=APP_DIR+File.separator+"cacheDir";
	private String diskCacheDir;
	FileNameGenerator fileNameGenerator;
	/**
	 * Returns the most recently constructed adapter, or null before any is built.
	 */
	public static CacheAdapter Instance(){
		return ourInstance;
	}
	public CacheAdapter(Context context) {
		memoryCache=new LruCache(context);
		diskCacheDir=cacheDir;
		File reserveCacheDir = null;
		fileNameGenerator=new HashCodeFileNameGenerator();
		try {
			// No reserve directory is given, and an IOException is only printed.
			diskCache=new LruDiscCache(new File(diskCacheDir),reserveCacheDir, fileNameGenerator, 0L,100 );
		} catch (IOException e) {
			e.printStackTrace();
		}
		ourInstance=this;
	}
	
	@Override
	public void clear() {
		memoryCache.clear();
		if (diskCache != null) {
			diskCache.clear();
		}
		
	}

	@Override
	public Bitmap get(String key) {
		Bitmap bitMap = memoryCache.get(key);
        if (bitMap == null) {
            // A disk hit must be an existing regular file before it is decoded; a decode failure
            // leaves bitMap null.
            File imageFile = diskCache != null ? diskCache.get(key) : null;
            if (imageFile != null && imageFile.exists() && !imageFile.isDirectory()) {
                try {
					bitMap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                } catch (Exception e) {
					e.printStackTrace();
                }
                // Promoting through set also writes the bitmap to disk again.
                if (bitMap != null) {
                    set(key, bitMap);
                }
            }
        }
        return bitMap;
	}

	@Override
	public int maxSize() {
		return memoryCache.maxSize();
	}
	
	
	@Override
	public void set(String key, Bitmap bitmap) {
		memoryCache.set(key, bitmap);
		try {
			if (diskCache != null) {
				diskCache.save(key, bitmap);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public int size() {
		return memoryCache.size();
	}
	
	public String getDiskCacheDir() {
		return diskCacheDir;
	}
}
