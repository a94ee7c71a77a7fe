/*
 * Fetches a url through HttpManager and returns the whole body as a byte array read fully into
 * memory.
 */
package com.ixdario.cn.http;

import android.content.Context;

import java.io.IOException;

/**
 * 下载网络资源。
 */
public class Net {
	/** 下载地址的内容，失败时抛异常 */
	public byte[] downloadResource(Context context, String url) throws IOException {
		HttpManager httpManager = new HttpManager(context);
		return httpManager.input2byte(httpManager.sendRequstImage(url));
	}
}
