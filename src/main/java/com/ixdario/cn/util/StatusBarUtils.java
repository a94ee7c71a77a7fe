/*
 * Tints an activity's status bar with the app's colorPrimaryDark on API 21 and later; older
 * versions are left unchanged.
 */
package com.ixdario.cn.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.ixdario.cn.R;

/**
 * 状态栏颜色。
 */
public class StatusBarUtils {
	/** 5.0 以上把状态栏设成主题深色 */
	public static void setWindowStatusBarColor(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			// setStatusBarColor only shows when the window draws the system bar backgrounds.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
		}
	}
}
