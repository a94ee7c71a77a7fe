package com.ixdario.cn.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。加载更多：点击底部的"查看更多"，或滑动停在列表末尾时调用onLoadMore。
 */
public class XXListView extends XListView {

	private TextView mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/** 没有更多数据，setPullLoadEnable(true)后恢复 */
	private boolean mNoData;

	public XXListView(Context context) {
		this(context, null);
	}

	public XXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooterView = newText(context, 14);
		mFooterView.setPadding(0, dp(12), 0, dp(12));
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mFooterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑动停下时最后一项可见，即到了末尾
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 是否可以加载更多，不可以时隐藏底部
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mNoData = false;
		mPullLoading = false;
		mFooterView.setText("查看更多");
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 加载结束
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText("查看更多");
		}
	}

	/**
	 * 没有更多数据了
	 */
	public void noDateLoadMore() {
		mPullLoading = false;
		mNoData = true;
		mFooterView.setText("没有更多数据了");
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading && !mNoData && mListViewListener != null) {
			mPullLoading = true;
			mFooterView.setText("正在加载...");
			mListViewListener.onLoadMore();
		}
	}
}
