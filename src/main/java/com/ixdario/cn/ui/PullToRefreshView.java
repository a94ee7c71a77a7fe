package com.ixdario.cn.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新布局：第一个子View是代码生成的头部(藏在顶部)，第二个是内容。内容在顶部时下拉露出头部，
 * 拉出整个头部后松手就刷新，刷新完调用onHeaderRefreshComplete收回头部。
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private TextView mHeaderView;
	private int mHeaderHeight;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mLastMotionY;
	private int mTouchSlop;
	/** 上次刷新完成的时间，-1为没有 */
	private long mUpdateTime = -1;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setTextColor(Color.parseColor("#666666"));
		mHeaderView.setTextSize(14);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		lp.topMargin = -mHeaderHeight;
		addView(mHeaderView, lp);
		setHeaderText("下拉刷新");
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	/**
	 * 刷新结束，收回头部
	 */
	public void onHeaderRefreshComplete() {
		mHeaderState = PULL_TO_REFRESH;
		setHeaderTopMargin(-mHeaderHeight);
		setHeaderText("下拉刷新");
	}

	/**
	 * 刷新结束并记下更新时间，下次下拉时显示
	 */
	public void onHeaderRefreshComplete(long updateTime) {
		mUpdateTime = updateTime;
		onHeaderRefreshComplete();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// 内容已在顶部且向下拉时接管事件
			if (mHeaderState != REFRESHING && y - mLastMotionY > mTouchSlop && isContentTop()) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			mLastMotionY = y;
			if (mHeaderState != REFRESHING) {
				int top = Math.max(-mHeaderHeight, getHeaderTopMargin() + (int) (deltaY * 0.4f));
				setHeaderTopMargin(top);
				mHeaderState = top >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
				setHeaderText(top >= 0 ? "松开后刷新" : "下拉刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mHeaderState == RELEASE_TO_REFRESH) {
				headerRefreshing();
			} else if (mHeaderState == PULL_TO_REFRESH) {
				setHeaderTopMargin(-mHeaderHeight);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		setHeaderTopMargin(0);
		setHeaderText("正在刷新...");
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/**
	 * 内容(头部后的第一个子View)是否已滚到顶部
	 */
	private boolean isContentTop() {
		View content = getChildAt(1);
		return content == null || !content.canScrollVertically(-1);
	}

	private void setHeaderText(String text) {
		if (mUpdateTime > 0) {
			text += "\n更新于 " + new SimpleDateFormat("MM-dd HH:mm").format(new Date(mUpdateTime));
		}
		mHeaderView.setText(text);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}
}
