package com.ixdario.cn.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Implementations should keep registered observers until they are unregistered, and may reuse
 * cachedView and convertView instead of inflating new views.
 */
public interface WheelViewAdapter {//滚动视图的适配器接口
	/**
	 * 获取items总数
	 * @return items的总数
	 */
	public int getItemsCount();
	
	/**
	 * 根据指定的索引获取一个view查看
	 * 1. 新添加的view项没有布局参数
	 * 2. View不应该是selected
	 * @param index 项目索引
	 * @param cachedView 缓存的view(如果有的话)
	 * @param parent 查看父级
	 * @return view
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);
	
	/**
	 * 获取空item view, 它的意义是用户可以循环浏览wheel view
	 * 如果视图为null，则Wheel view将在超出视图时绘制默认背景。
	 * @return view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * 在数据集中注册数据更改时应该调用的对象
	 * @param observer 要注册的对象
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * 应在数据集中取消注册的注册对象
	 * @param observer 要删除的对象
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
