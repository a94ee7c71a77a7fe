/*
 * Callback interface that receives a WheelView along with its old and new integer values.
 */
package com.ixdario.cn.widget;

public interface OnWheelChangedListener {//对于滚动视图
	
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
