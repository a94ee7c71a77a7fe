/*
 * Declares what a swipe-back activity exposes: its SwipeBackLayout, finishing by a swipe, and
 * switching swipe-back on or off.
 */
package com.ixdario.cn.lib.app;

import com.ixdario.cn.lib.SwipeBackLayout;

/**
 * SwipeBackActivity的基类接口
 */
public interface SwipeBackActivityBase {
	/**
	 * 获取SwipeBackLayout
	 * 
	 * @return SwipeBackLayout
	 */
	public abstract SwipeBackLayout getSwipeBackLayout();

	/**
	 * 滑动返回结束Activity，在想主动销毁Activity的时候调用
	 */
	public abstract void scrollToFinishActivity();
	
	public abstract void setSwipeBackEnable(boolean enable);

}
