/*
 * Prepares a cache directory and trims it to maxSize by deleting the oldest files, keeping the
 * newest files that fit.
 */
package com.ixdario.cn.activity.disk;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 磁盘缓存目录，MyDiskLruCache 直接往目录里写文件；打开时把超出大小的旧文件删掉。
 */
public class DiskLruCache {

	/** 打开缓存目录，不存在时创建；不是目录时返回 null */
	public static DiskLruCache openCache(File cacheDir, long maxSize) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		if (!cacheDir.isDirectory()) {
			return null;
		}
		File[] files = cacheDir.listFiles();
		// 新的在前，累计超出 maxSize 的删除
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		long size = 0;
		// The running total includes deleted files, so once it passes maxSize every older file
		// goes; with maxSize 100 and sizes 60, 50, 30 (newest first), only the 60 stays.
		for (File file : files) {
			size += file.length();
			if (size > maxSize) {
				file.delete();
			}
		}
		return new DiskLruCache();
	}
}
