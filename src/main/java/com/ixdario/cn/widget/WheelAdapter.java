package com.ixdario.cn.widget;

/**
 * 滚动视图的适配器接口，被旧的WheelViews 使用
 */
public interface WheelAdapter {

	/**
	 * 获取项目总数
	 * @return item数量
	 */
	public int getItemsCount();
	
	/**
	 * 根据指定的索引获取项目
	 * @param index 项目索引
	 * @return 字符串
	 */
	public String getItem(int index);
	
	/**
	 * 获取项目最大长度。 如果设置为-1，则长度将不受限制
	 * @return int
	 */
	public int getMaximumLength();
}
