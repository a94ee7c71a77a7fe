package com.ixdario.cn.widget;

/**
 * Receives the wheel and the index of the clicked item.
 */
public interface OnWheelClickedListener {//点击监听
	/**
	 * 当用户单击滚动部分并将所选项目居中时调用
	 * @param wheel
	 * @param itemIndex
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
