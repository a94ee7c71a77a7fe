/*
 * A horizontal strip that centres one child at a time and shrinks the others by their distance
 * from the centre. All children sit in one LinearLayout, and scrolling moves that container's
 * content with scrollTo and scrollBy rather than scrolling this view itself. Each layout pass
 * records every child's left edge; from those, delt holds how far the container must scroll to
 * centre each child, which decides the selected child and each child's scale and bottom margin.
 * Taps and drag releases snap to a child, notifying the listener when the selection changes.
 */
package com.ixdario.cn.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MyGallery extends HorizontalScrollView {
	private LinearLayout mContainer;

	/**
	 * Each child's left edge in the container, refreshed on every layout.
	 */
	private List<Integer> mChildRects;
	/**
	 * Stays -1 until something is selected, so the first listener call receives -1 and a null old
	 * view.
	 */
	private int mSelectedPosition = -1;
	public interface onSelectionChange {
		void onSelectionChange(int oldPosition, View oldView, int position,
				View view);
	}

	public MyGallery(Context context) {
		this(context, null);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mChildRects = new ArrayList<Integer>();
	}

	private int getCenterX() {
		// Midpoint of this view's left and right edges, as placed in its parent.
		return (getLeft() / 2 + getRight() / 2);
	}

	public void setSelection(int position) {
		scrollToPosition(position);
		requestLayout();
		invalidate();
	}

	public int getSelection() {
		return mSelectedPosition;
	}
	public onSelectionChange getmChangeListener() {
		return mChangeListener;
	}

	public void setChangeListener(onSelectionChange mChangeListener) {
		this.mChangeListener = mChangeListener;
	}

	private onSelectionChange mChangeListener;

	@Override
	public void addView(View v) {
		// Routes single-view adds into one LinearLayout, reusing an existing first child.
		if (mContainer == null) {
			mContainer = (LinearLayout) getChildAt(0);
			if (mContainer == null) {
				mContainer = new LinearLayout(getContext());
				super.addView(mContainer);
			}
		}
		mContainer.addView(v);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Layout expects a LinearLayout first child; the tags set here are the indices
		// scrollToView reads back.
		mContainer = (LinearLayout) getChildAt(0);
		final int count = mContainer.getChildCount();
		if (count > 0) {

			mChildRects.clear();

			for (int i = 0; i < count; i++) {
				View child = mContainer.getChildAt(i);
				child.setTag(i);
				mChildRects.add(child.getLeft());

				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						scrollToView(v);
					}
				});
			}
		}
	}

	private void scrollToView(View v) {

		int currentposition = (Integer) v.getTag();
		Log.d("sys", "===--scrollToView--="+"currentposition==="+" "+currentposition+" "+"mSelectedPosition"+" "+mSelectedPosition);
		if (mChangeListener != null
				&& currentposition != mSelectedPosition) {
			Log.d("sys", "===--scrollToView--=="+"==");
			mChangeListener.onSelectionChange(mSelectedPosition,
					mContainer.getChildAt(mSelectedPosition), currentposition,
					mContainer.getChildAt(currentposition));
		}
		mSelectedPosition = currentposition;

		int left = mChildRects.get((Integer) v.getTag());// 获取指定对象最左边的距离
		// The scroll that puts the child's centre at getCenterX: left 300, width 100 and centre
		// 200 give 300 − (200 − 50) = 150.
		int scrollTo = left - (getCenterX() - v.getWidth() / 2);

		int currentX = mContainer.getScrollX();
		 // the first scroll jumps directly, later ones are animated
		 if(isFirst){
			 mContainer.scrollTo(scrollTo, 0);
			 calculateDelt();
				scaleView();  
			 isFirst=false;
		 }else{
		 ValueAnimator value=ValueAnimator.ofInt(currentX, scrollTo);
		 value.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mContainer.scrollTo((Integer) animation.getAnimatedValue(), 0);
					calculateDelt();
					scaleView();  
				}
			});
		 value.setDuration(300);
		 value.start();
		 }
	}
	/**
	 * Makes the first scrollToView jump with no animation.
	 */
	private boolean isFirst=true;
	public void scrollToPosition(int position) {
		// Positions beyond the last child are ignored.
		if (mContainer.getChildCount() - 1 >= position) {
			View v = mContainer.getChildAt(position);
			scrollToView(v);
		}
	}

	private float lastX = -1, mScale = 0.5f;
	private int[] delt;
	private int offsetY = 0;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// lw and rw are the scrolls that centre the first and last child; drags are stopped beyond
		// them.
		int l = mChildRects.get(0), r = mChildRects.get(mChildRects.size() - 1);
		int lw = l - (getCenterX() - mContainer.getChildAt(0).getWidth() / 2), rw = r
				- (getCenterX() - mContainer.getChildAt(mChildRects.size() - 1).getWidth() / 2);
		// The selection is recomputed from the current scroll on every touch event, before the
		// action is handled.
		calculateDelt();
		int currentposition = calculateSelectedPosition();
		if (mChangeListener != null
				&& currentposition != mSelectedPosition) {
			mChangeListener.onSelectionChange(mSelectedPosition,
					mContainer.getChildAt(mSelectedPosition), currentposition,
					mContainer.getChildAt(currentposition));
		}
		mSelectedPosition = currentposition;
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastX == -1) {
				lastX = ev.getX();
				break;
			}
			float x = ev.getX();
			float deltX = (x - lastX);
			// stop dragging past the first or last child
			if ((mContainer.getScrollX() < lw && deltX > 0)
					|| (deltX < 0 && mContainer.getScrollX() > rw))
				break;
			mContainer.scrollBy((int) (lastX - x), 0);
			lastX = x;
			scaleView();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollToPosition(mSelectedPosition);
			lastX = -1;
			break;
		}
		// super is never called, so the scroll view's own drag scrolling does not run.
		return false;
	}

	public void setScale(float scale) {
		// Only values in (0, 1] are taken; at 1 a child a full width off centre shrinks to
		// nothing.
		if (scale > 1 || scale <= 0)
			return;
		mScale = scale;
		requestLayout();
		invalidate();
	}

	public int getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * Needs calculateDelt to have run first, since delt is null until then. A child half its width
	 * off centre gets percent 0.5, scale 1 − 0.5 × 0.5 = 0.75 with the default mScale, and half of
	 * offsetY as its bottom margin.
	 */
	private void scaleView() {

		View child;
		for (int i = 0; i < delt.length; i++) {
			child = mContainer.getChildAt(i);
			float percent = Math.abs((float) delt[i] / child.getWidth());
			if (percent > 1)
				percent = 1;

			((LinearLayout.LayoutParams) child.getLayoutParams()).bottomMargin = (int) (offsetY * percent);
			child.setLayoutParams(child.getLayoutParams());

			child.setScaleX(1 - mScale * percent);
			child.setScaleY(1 - mScale * percent);
		}

	}

	private int calculateSelectedPosition() {
		// Returns the first child whose distance is smaller than the next one's, which is the
		// nearest to centre since distances shrink and then grow: delt [−200, −50, 100] gives 1.
		for (int i = 0; i < delt.length - 1; i++) {
			if (Math.abs(delt[i]) < Math.abs(delt[i + 1]))
				return i;
		}
		return delt.length - 1;
	}

	private void calculateDelt() {
		delt = new int[mChildRects.size()];
		for (int i = 0; i < mChildRects.size(); i++) {
			int left = mChildRects.get(i);// 获取指定对象最左边的距离
			View v = mContainer.getChildAt(i);
			int scrollTo = left - (getCenterX() - v.getWidth() / 2);
			int currentX = mContainer.getScrollX();
			// Zero when child i is centred; the sign tells which way the container must scroll.
			int deltX = scrollTo - currentX;
			delt[i] = deltX;
		}
	}
}
