/*
 * A ViewPager that can block swiping in one horizontal direction. onInterceptTouchEvent records
 * the X of each ACTION_DOWN. On every move, both touch methods compare the current X with it to
 * set moveOrientation. When that direction is blocked through setDirectionUp(StopSlideUP) or
 * setDirectionNext(StopSlideNext), the pager neither takes the gesture from its children nor
 * scrolls.
 */
package com.ixdario.cn.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

	private int downX;
	private int moveOrientation = 0;// 1 手指向右移动 2 手指向左移动
	public static final int StopSlideNormal = 0;
	public static final int StopSlideUP = 1;
	public static final int StopSlideNext = 2;
	/**
	 * Only the value StopSlideUP blocks rightward finger movement, and only StopSlideNext in
	 * directionNext blocks leftward movement; any other value leaves that direction free.
	 */
	private int directionUp;// 不能向上滑动
	private int directionNext;// 不能向下滑动

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public int getDirectionUp() {
		return directionUp;
	}

	public void setDirectionUp(int directionUp) {
		this.directionUp = directionUp;
	}

	public int getDirectionNext() {
		return directionNext;
	}

	public void setDirectionNext(int directionNext) {
		this.directionNext = directionNext;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {

			int moveX = (int) ev.getX();

			// When X equals downX, moveOrientation keeps its previous value, so a finger that
			// pauses keeps the last direction's block.
			if (downX > moveX) {
				moveOrientation = 2;
			} else if (downX < moveX) {
				moveOrientation = 1;
			}
			if (moveOrientation == 1 && directionUp == StopSlideUP) {
				// Returning true consumes the move without handing it to ViewPager, so the page
				// does not scroll.
				return true;
			}
			if (moveOrientation == 2 && directionNext == StopSlideNext) {
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// downX is written only here, so the comparison in onTouchEvent depends on this method
			// having seen the ACTION_DOWN.
			downX = (int) ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			int moveX = (int) ev.getX();

			if (downX > moveX) {
				moveOrientation = 2;
			} else if (downX < moveX) {
				moveOrientation = 1;
			}
			if (moveOrientation == 1 && directionUp == StopSlideUP) {
				// Returning false declines interception, so the move reaches the child views
				// instead of starting a page drag.
				return false;
			}
			if (moveOrientation == 2 && directionNext == StopSlideNext) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
