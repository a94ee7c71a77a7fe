/*
 * Horizontal scroll container that reports its new horizontal offset to one optional listener
 * after every scroll change.
 */
package com.ixdario.cn.ui.v4;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 滚动时把横向滚动距离告诉监听者
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Only one listener is held; setting another replaces it and setting null stops the reports.
	 */
	private MyScrollViewLinster myScrollViewLinster;

	public interface MyScrollViewLinster {
		void scrollToX(int scrollX);
	}

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyScrollViewLinster(MyScrollViewLinster myScrollViewLinster) {
		this.myScrollViewLinster = myScrollViewLinster;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only the new left offset l is passed on; the vertical and old values are dropped.
		if (myScrollViewLinster != null) {
			myScrollViewLinster.scrollToX(l);
		}
	}
}
