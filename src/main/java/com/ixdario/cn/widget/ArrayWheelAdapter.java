/*
 * Supplies WheelView with one centered TextView per array element, showing String.valueOf of that
 * element. Views are styled only when created. Every view handed out is recorded in hashMap by
 * position, so callers can recolour a row later. Rows out of range get no view.
 */
package com.ixdario.cn.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 数组的滚动视图适配器，每项是一个TextView
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private Context context;
	private T[] items;
	private int textColor = 0xFF585858;
	/**
	 * Passed to TextView.setTextSize, which reads it as sp.
	 */
	private int textSize = 18;
	private List<DataSetObserver> observers = new LinkedList<DataSetObserver>();

	/** 生成过的item(位置 -> TextView)，用来改选中项的颜色 */
	public HashMap<Integer, TextView> hashMap = new HashMap<Integer, TextView>();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Like setTextSize, this affects only TextViews created after the call; views already handed
	 * out keep their style.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	/**
	 * 颜色只在新建时设置，之后由外部通过hashMap修改
	 */
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView tv = (TextView) cachedView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(textColor);
			tv.setTextSize(textSize);
			// Eight density-independent pixels top and bottom, e.g. 16 px each at density 2.
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			tv.setPadding(0, padding, 0, padding);
		}
		tv.setText(String.valueOf(items[index]));
		// A later call for the same position overwrites the entry, and entries are never removed
		// here.
		hashMap.put(index, tv);
		return tv;
	}

	/**
	 * 没有空白项，超出范围的位置不画
	 */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
