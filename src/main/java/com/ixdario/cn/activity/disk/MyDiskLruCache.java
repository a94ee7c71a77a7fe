/*
 * Lazily created singleton that stores and reads images as plain files in a fixed folder on
 * external storage. Each file is named after its key with every non-word character stripped. Each
 * method first opens a DiskLruCache on that folder with a 32 MB limit, but reads and writes go
 * straight to the files by path.
 */
package com.ixdario.cn.activity.disk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class MyDiskLruCache
{
	private static final int DISK_MAX_SIZE = 1024 * 1024 * 32;
	public static final String APP_DIR = Environment.getExternalStorageDirectory() + File.separator + "IxdaRio";
	public static final String cacheDir = APP_DIR + File.separator + "cacheDir";
	private DiskLruCache diskLruCache = null;
	private static MyDiskLruCache myDiskLruCache;
	
	public static MyDiskLruCache getInstance()
	{
		if (myDiskLruCache == null)
		{
			myDiskLruCache = new MyDiskLruCache();
		}
		return myDiskLruCache;
	}
	private void initdiskLruCache()
	{
		if (diskLruCache == null)
		{
			diskLruCache = DiskLruCache.openCache(new File(cacheDir), DISK_MAX_SIZE);
		}
	}
	public void saveBitmapdiskLruCache(String key, byte[] date)
	{
		initdiskLruCache();
		key = key.replaceAll("[^\\w]", "");// 不合法的名字
		try
		{
			FileOutputStream fos = new FileOutputStream(cacheDir + "/" + key);
			fos.write(date);
			fos.close();
		}
		catch (Exception e)
		{
		}
	}
	public Bitmap getBitmap(String key)
	{
		initdiskLruCache();
		key = key.replaceAll("[^\\w]", "");// 不合法的名字
		// Returns null when the file is missing or can't be decoded.
		Bitmap bitmap=BitmapFactory.decodeFile(cacheDir + "/" + key);
		if(bitmap==null)
		{
			return null;
		}
		return bitmap;
	}
	public String getFilePath(String key)
	{
		initdiskLruCache();
		key = key.replaceAll("[^\\w]", "");
		return cacheDir + "/" + key;
	}
	
}
