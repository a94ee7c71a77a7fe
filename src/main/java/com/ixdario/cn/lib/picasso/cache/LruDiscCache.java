/*
 * Stores one file per key in a cache directory, named by the FileNameGenerator, and treats each
 * file's last-modified time as its last use. get touches that time. trim runs after every save,
 * sorts by it and deletes the oldest files beyond the size or count limit. The directory is chosen
 * once in the constructor, falling back to the reserve directory.
 */
package com.ixdario.cn.lib.picasso.cache;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 磁盘图片缓存：一个 key 一个文件，超出总大小或文件数时删除最久没用的文件（0 表示不限）。
 */
public class LruDiscCache implements DiskCache {
	private File cacheDir;
	private FileNameGenerator fileNameGenerator;
	private long cacheMaxSize;
	private int cacheMaxFileCount;

	/** cacheDir 不可用时改用 reserveCacheDir，都不可用时抛 IOException */
	public LruDiscCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator,
			long cacheMaxSize, int cacheMaxFileCount) throws IOException {
		if (!usable(cacheDir)) {
			if (reserveCacheDir == null || !usable(reserveCacheDir)) {
				throw new IOException("cache dir unavailable: " + cacheDir);
			}
			cacheDir = reserveCacheDir;
		}
		this.cacheDir = cacheDir;
		this.fileNameGenerator = fileNameGenerator;
		this.cacheMaxSize = cacheMaxSize;
		this.cacheMaxFileCount = cacheMaxFileCount;
	}

	private static boolean usable(File dir) {
		// Creates the directory if it is missing; fails when the path exists but is a file.
		return (dir.exists() || dir.mkdirs()) && dir.isDirectory();
	}

	@Override
	public File getDirectory() {
		return cacheDir;
	}

	@Override
	public File get(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		// Touching the time marks the file as recently used, so trim keeps it longer.
		file.setLastModified(System.currentTimeMillis());
		return file;
	}

	@Override
	public boolean save(String key, Bitmap bitmap) throws IOException {
		OutputStream os = new BufferedOutputStream(new FileOutputStream(getFile(key)));
		boolean saved;
		try {
			// Quality 100 has no effect with PNG, which is lossless.
			saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} finally {
			os.close();
		}
		trim();
		return saved;
	}

	@Override
	public boolean save(String key, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
		File file = getFile(key);
		OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
		boolean saved = false;
		try {
			saved = IoUtils.copyStream(imageStream, os, listener);
		} finally {
			try {
				os.close();
			} finally {
				// Deletes the partial file when the listener stopped the copy or the copy threw;
				// any exception still propagates.
				if (!saved) {
					file.delete();
				}
			}
		}
		trim();
		return saved;
	}

	@Override
	public boolean remove(String key) {
		// false when no file existed for the key.
		return getFile(key).delete();
	}

	@Override
	public void close() {
	}

	@Override
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Only the directory's direct entries are deleted.
				file.delete();
			}
		}
	}

	private File getFile(String key) {
		return new File(cacheDir, fileNameGenerator.generate(key));
	}

	/** 按最近使用时间从新到旧保留，超出限制的删除 */
	private void trim() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Newest first, so the files past the limits are the least recently used.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		long size = 0;
		for (int i = 0; i < files.length; i++) {
			size += files[i].length();
			// The size keeps counting files already deleted, so once the total passes cacheMaxSize
			// every older file goes too. For example, with a limit of 100 and sizes 60, 50 and 10,
			// the last two are deleted. With a cacheMaxFileCount of 2, the third file and every
			// file after it are deleted.
			if ((cacheMaxSize > 0 && size > cacheMaxSize) || (cacheMaxFileCount > 0 && i >= cacheMaxFileCount)) {
				files[i].delete();
			}
		}
	}
}
