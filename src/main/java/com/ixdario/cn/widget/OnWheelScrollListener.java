package com.ixdario.cn.widget;

/**
 * 滚动视图的滚动listener
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动已开始
	 * 
	 * @param wheel this wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动已结束
	 * 
	 * @param wheel this wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
