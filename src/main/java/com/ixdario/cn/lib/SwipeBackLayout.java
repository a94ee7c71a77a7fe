/*
 * Wraps an activity's content and lets a ViewDragHelper drag it right, starting only from a touch
 * that lands within mEdgeSize of the left edge. The touch handlers record mDownX for
 * tryCaptureView. The callback clamps the content between 0 and its width and records mContentLeft
 * and mScrollPercent. onLayout uses these to keep the offset, and drawChild uses them to draw a
 * fading scrim in the uncovered strip. On release the helper settles to either edge, computeScroll
 * keeps that animation running, and reaching the full width finishes the activity.
 */
package com.ixdario.cn.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 滑动返回布局：包住Activity的整个内容，从屏幕左边缘向右拖动内容，松手越过阈值或向右快速滑动即关闭Activity。
 */
public class SwipeBackLayout extends FrameLayout {

	/** 从左边缘开始拖动 */
	public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

	/** 拖过宽度的这个比例后松手就关闭 */
	private static final float SCROLL_THRESHOLD = 0.3f;

	/** 最小的快速滑动速度(dp/s) */
	private static final int MIN_FLING_VELOCITY = 400;

	private Activity mActivity;
	private View mContentView;
	private ViewDragHelper mDragHelper;

	private boolean mEnable = true;
	private int mEdgeFlag;
	private int mEdgeSize;
	private int mScrimColor = 0x99000000;

	private float mDownX;
	private int mContentLeft;
	private float mScrollPercent;

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, new ViewDragCallback());
		// Converts dp/s to px/s, e.g. density 3 gives 1200 px/s; slower releases reach
		// onViewReleased with a velocity of 0.
		mDragHelper.setMinVelocity(MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
		// Starts from the helper's default edge width; setEdgeSize can override it.
		mEdgeSize = mDragHelper.getEdgeSize();
		setEdgeTrackingEnabled(EDGE_LEFT);
	}

	/**
	 * 是否可以滑动返回
	 */
	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	/**
	 * 可以开始拖动的边缘，如EDGE_LEFT
	 */
	public void setEdgeTrackingEnabled(int edgeFlags) {
		mEdgeFlag = edgeFlags;
	}

	/**
	 * 边缘可触发拖动的宽度(px)
	 */
	public void setEdgeSize(int size) {
		mEdgeSize = size;
	}

	/**
	 * 拖动时盖在露出部分上的颜色，0为不遮罩
	 */
	public void setScrimColor(int color) {
		mScrimColor = color;
		invalidate();
	}

	/**
	 * 把Activity的内容移到本布局里，再把本布局放进DecorView
	 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		TypedArray a = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		// 0 when the theme sets no window background.
		int background = a.getResourceId(0, 0);
		a.recycle();

		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
		// 窗口背景透明，内容自己画原来的背景，拖开时露出下面的Activity
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		decorChild.setBackgroundResource(background);
		// Must run after setContentView so that the decor's first child holds the content. The
		// child is detached before re-parenting because a view can have only one parent.
		decor.removeView(decorChild);
		addView(decorChild);
		mContentView = decorChild;
		decor.addView(this);
	}

	/**
	 * 内容滑出屏幕后关闭Activity
	 */
	public void scrollToFinishActivity() {
		// Once the slide reaches the full width, onViewPositionChanged finishes the activity;
		// invalidate starts computeScroll for the animation.
		mDragHelper.smoothSlideViewTo(mContentView, mContentView.getWidth(), 0);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mEnable) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Recorded before the helper sees the event, because tryCaptureView reads it while the
			// helper processes this same down.
			mDownX = ev.getX();
		}
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
		}
		mDragHelper.processTouchEvent(event);
		// Returning true keeps move and up events coming to this layout so the helper can track
		// the drag.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 重新布局时保持拖动中的位置
		if (mContentView != null) {
			// super.onLayout puts the content back at x 0; this reapplies the dragged offset.
			mContentView.offsetLeftAndRight(mContentLeft);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean ret = super.drawChild(canvas, child, drawingTime);
		if (child == mContentView && mScrollPercent > 0 && (mScrimColor >>> 24) > 0) {
			// The scrim's alpha fades as the drag grows, e.g. 0x99 (153) at 0.5 gives 76. The clip
			// limits the scrim to the uncovered strip left of the content.
			int alpha = (int) ((mScrimColor >>> 24) * (1 - mScrollPercent));
			canvas.save();
			canvas.clipRect(0, 0, child.getLeft(), getHeight());
			canvas.drawColor(alpha << 24 | (mScrimColor & 0xffffff));
			canvas.restore();
		}
		return ret;
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			// continueSettling returns true while the settle animation runs, so another frame is
			// requested until it ends.
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class ViewDragCallback extends ViewDragHelper.Callback {

		/**
		 * With an mEdgeSize of 20 px, a down at x 15 captures and one at x 30 does not; only the
		 * content view is ever captured.
		 */
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// 只有从左边缘按下才开始拖动
			return mEnable && child == mContentView && (mEdgeFlag & EDGE_LEFT) != 0
					&& mDownX <= mEdgeSize;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A non-zero horizontal range lets the helper treat sideways movement as a drag of
			// this view.
			return child.getWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps left within 0..width, e.g. with width 1080, -20 becomes 0 and 1200 becomes
			// 1080.
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mContentLeft = left;
			// Fraction of the width uncovered, e.g. 540 of 1080 gives 0.5.
			mScrollPercent = (float) left / changedView.getWidth();
			invalidate();
			// The isFinishing check stops a second finish while further position changes arrive.
			// The transition is turned off because the content has already slid away.
			if (mScrollPercent >= 1 && mActivity != null && !mActivity.isFinishing()) {
				mActivity.finish();
				mActivity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// Any rightward fling closes and any leftward fling springs back. With no fling the
			// 0.3 threshold decides, e.g. on width 1080 a release at 400 px (0.37) closes and one
			// at 300 px (0.28) springs back.
			boolean close = xvel > 0 || (xvel == 0 && mScrollPercent > SCROLL_THRESHOLD);
			mDragHelper.settleCapturedViewAt(close ? releasedChild.getWidth() : 0, 0);
			// settleCapturedViewAt only sets the target; the invalidate leads to computeScroll,
			// which moves the view.
			invalidate();
		}
	}
}
