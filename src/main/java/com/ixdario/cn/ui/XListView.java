package com.ixdario.cn.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的ListView：列表头部(position 0)是代码生成的刷新头，平时高度为0。
 * 在顶部下拉露出头部，拉过头部高度后松手调用onRefresh，stopRefresh后收回。
 */
public class XListView extends ListView {

	private float mLastY = -1;
	private LinearLayout mHeaderContent;
	private TextView mHintView;
	private TextView mTimeView;
	private int mHeaderHeight;
	private boolean mRefreshing = false;
	/** 上次刷新时间，-1为没有 */
	private long mRefreshTime = -1;
	protected IXListViewListener mListViewListener;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();

		/** 显示上次刷新时间 */
		void historyTime(long time, TextView textView);
	}

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHeight = dp(60);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mHintView = newText(context, 14);
		mHintView.setText("下拉刷新");
		mTimeView = newText(context, 12);
		mHeaderContent.addView(mHintView);
		mHeaderContent.addView(mTimeView);
		mHeaderContent.setPadding(0, 0, 0, dp(8));
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 记下刷新时间并显示
	 */
	public void setRefreshTime(long time) {
		mRefreshTime = time;
		if (mListViewListener != null) {
			mListViewListener.historyTime(time, mTimeView);
		}
	}

	/**
	 * 刷新结束，收回头部
	 */
	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			mHintView.setText("下拉刷新");
			resetHeaderHeight();
		}
	}

	/**
	 * 刷新时头部的高度
	 */
	public int getHeaderHeight() {
		return mHeaderHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / 1.8f);
				setSelection(0);
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				boolean refresh = !mRefreshing && getVisibleHeight() > mHeaderHeight;
				if (refresh) {
					mRefreshing = true;
					mHintView.setText("正在刷新...");
				}
				resetHeaderHeight();
				if (refresh && mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void updateHeaderHeight(float delta) {
		setVisibleHeight(Math.max(0, (int) delta + getVisibleHeight()));
		if (!mRefreshing) {
			mHintView.setText(getVisibleHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
		}
		if (mListViewListener != null) {
			mListViewListener.historyTime(mRefreshTime, mTimeView);
		}
	}

	private void resetHeaderHeight() {
		setVisibleHeight(mRefreshing ? mHeaderHeight : 0);
	}

	private int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}

	protected TextView newText(Context context, int size) {
		TextView tv = new TextView(context);
		tv.setTextSize(size);
		tv.setTextColor(Color.parseColor("#999999"));
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	protected int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
