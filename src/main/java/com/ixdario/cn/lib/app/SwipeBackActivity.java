/*
 * Creates a SwipeBackLayout in onCreate and wraps the content with it in onPostCreate, after a
 * subclass's onCreate has called setContentView. The remaining methods hand their calls to that
 * layout.
 */
package com.ixdario.cn.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixdario.cn.lib.SwipeBackLayout;

/**
 * 可滑动返回的Activity：onCreate里建好SwipeBackLayout(子类可以先设置它)，onPostCreate时包住内容。
 */
public class SwipeBackActivity extends FragmentActivity implements SwipeBackActivityBase {

	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here so that a subclass can configure it after super.onCreate and before it is
		// attached.
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// setContentView已执行，把内容放进SwipeBackLayout
		mSwipeBackLayout.attachToActivity(this);
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		mSwipeBackLayout.setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		mSwipeBackLayout.scrollToFinishActivity();
	}
}
