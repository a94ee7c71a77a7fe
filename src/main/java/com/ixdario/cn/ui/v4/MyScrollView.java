/*
 * Vertical scroll container that reports its new vertical offset to one optional listener after
 * every scroll change.
 */
package com.ixdario.cn.ui.v4;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时把纵向滚动距离告诉监听者
 */
public class MyScrollView extends ScrollView {

	/**
	 * Single listener slot; a later setter call replaces it and null turns reporting off.
	 */
	private MyScrollViewLinster myScrollViewLinster;

	public interface MyScrollViewLinster {
		void scrollToY(int scrolly);
	}

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyScrollViewLinster(MyScrollViewLinster myScrollViewLinster) {
		this.myScrollViewLinster = myScrollViewLinster;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (myScrollViewLinster != null) {
			// Only the new top offset t is passed, in pixels scrolled from the top.
			myScrollViewLinster.scrollToY(t);
		}
	}
}
