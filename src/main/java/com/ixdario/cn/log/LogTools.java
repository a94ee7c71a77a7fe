package com.ixdario.cn.log;

import android.util.Log;

/**
 * 统一的日志输出，tag 固定。
 */
public class LogTools {
	private static final String TAG = "ixdario";

	public static void v(String msg) {
		Log.v(TAG, msg + "");
	}

	public static void e(String msg) {
		Log.e(TAG, msg + "");
	}

	public static void i(String msg) {
		Log.i(TAG, msg + "");
	}
}
