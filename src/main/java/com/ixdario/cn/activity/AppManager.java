/*
 * Keeps a static stack of open activities so they can be finished one at a time, by class, or all
 * at once on exit; getAppManager must be called first because it also creates the stack.
 */
package com.ixdario.cn.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理：BaseActivity 创建时加入，销毁时移除。
 */
public class AppManager {
	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
			activityStack = new Stack<Activity>();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 移除并结束指定的 Activity */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 结束类名相同的 Activity，className 为 Class.toString() 的结果 */
	public void finishActivity(String className) {
		// Iterates over a copy because finishActivity removes entries from the stack during the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().toString().equals(className)) {
				finishActivity(activity);
			}
		}
	}

	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after the loop because finishing an activity here does not remove it from the
		// stack.
		activityStack.clear();
	}

	/** 退出应用：结束所有 Activity */
	public void AppExit() {
		finishAllActivity();
	}
}
