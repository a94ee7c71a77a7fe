/*
 * Draws adapter items itself rather than holding child views. Each frame fetches the view for
 * every row around currentItem, lays it out by hand and draws it shifted by scrollingOffset. Drags
 * feed doScroll, which turns accumulated pixels into whole-item steps of currentItem. On release,
 * the leftover offset either completes one more step or is dropped. Row height comes from
 * measuring item 0 once and sets both the view height and the step size.
 */
package com.ixdario.cn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚动选择视图：显示5项，中间一项为当前项。上下拖动换项，松手对齐到最近的一项。
 */
public class WheelView extends View {

	/**
	 * onDraw walks VISIBLE_ITEMS / 2 + 1 rows on each side, seven in all, so rows sliding in
	 * during a drag are already drawn.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/** 选中值的颜色 */
	private static final int SELECT_COLOR = Color.parseColor("#ff6d00");

	private WheelViewAdapter viewAdapter;
	/**
	 * Kept in 0..count-1 by setCurrentItem and doScroll; changing the adapter or isCyclic does not
	 * re-clamp it.
	 */
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String selectYear = "";

	private int itemHeight = 0;
	/** 拖动中当前项偏离中间的距离 */
	private int scrollingOffset = 0;
	private float lastY;
	private boolean isScrollingPerformed;

	/** 每个位置的item，传给适配器复用 */
	private SparseArray<View> itemViews = new SparseArray<View>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private Paint linePaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.parseColor("#dddddd"));
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	/**
	 * The cached views and height belong to the old adapter, so both are dropped. The view height
	 * depends on the item height, so layout is redone; currentItem is kept.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemViews.clear();
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/**
	 * 设置选中值，文字等于它的项显示为选中颜色；""为不标记
	 */
	public void setSelectYear(String selectYear) {
		this.selectYear = selectYear;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		if (isCyclic) {
			// Negatives wrap too, e.g. with count 10, -1 gives 9 and 23 gives 3. Without cycling,
			// -1 clamps to 0 and 23 to 9.
			index = (index % count + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		currentItem = index;
		scrollingOffset = 0;
		invalidate();
	}

	private View getItemView(int index) {
		// The view cached for this index is passed so the adapter can reuse it.
		View view = viewAdapter.getItem(index, itemViews.get(index), null);
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		itemViews.put(index, view);
		if (view instanceof TextView && !TextUtils.isEmpty(selectYear)
				&& selectYear.equals(((TextView) view).getText().toString())) {
			((TextView) view).setTextColor(SELECT_COLOR);
		}
		return view;
	}

	private int getItemHeight() {
		if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			View view = getItemView(0);
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = view.getMeasuredHeight();
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five rows, e.g. 60 px items give 300 px. resolveSize caps that under an AT_MOST
		// parent and replaces it under EXACTLY.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		int h = getItemHeight();
		int width = getWidth();
		// Top of the middle slot, e.g. height 300 and row 60 give 120. Rows then sit at 120 + i*60
		// + offset, so i = -3 and i = 3 lie just outside the view.
		int centerTop = (getHeight() - h) / 2;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			View view;
			if (isCyclic) {
				view = getItemView((index % count + count) % count);
			} else if (index >= 0 && index < count) {
				view = getItemView(index);
			} else {
				view = viewAdapter.getEmptyItem(null, null);
			}
			if (view == null) {
				continue;
			}
			// These views have no parent, so each is measured and laid out by hand to the full
			// width and one row height.
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, h);
			canvas.save();
			canvas.translate(0, centerTop + i * h + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
		// 中间选中区的上下两条线
		canvas.drawLine(0, centerTop, width, centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, width, centerTop + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Start fires once per gesture, on the first move; a plain tap fires neither start nor
			// finish.
			if (!isScrollingPerformed) {
				isScrollingPerformed = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			doScroll((int) (event.getY() - lastY));
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 对齐到最近的一项
			int h = getItemHeight();
			// Past half a row, the rest of the distance is scrolled so doScroll takes one more
			// step. For example, with row 60 and offset 40, doScroll(20) reaches 60 and
			// currentItem drops by one. An offset of 20 just snaps back.
			if (Math.abs(scrollingOffset) > h / 2) {
				doScroll(scrollingOffset > 0 ? h - scrollingOffset : -h - scrollingOffset);
			}
			scrollingOffset = 0;
			invalidate();
			if (isScrollingPerformed) {
				isScrollingPerformed = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
				invalidate();
			}
			break;
		}
		return true;
	}

	/**
	 * 向下拖动delta像素，每过一项高度当前项减一
	 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		int count = viewAdapter.getItemsCount();
		scrollingOffset += delta;
		// Integer division truncates toward zero, e.g. offset 130 with row 60 gives 2 steps and
		// leaves 10. A downward drag lowers currentItem.
		int passed = scrollingOffset / h;
		if (passed != 0) {
			int pos = currentItem - passed;
			currentItem = isCyclic ? (pos % count + count) % count : Math.max(0, Math.min(pos, count - 1));
			scrollingOffset -= passed * h;
		}
		// 不循环时两端不能再拖
		if (!isCyclic && (currentItem == 0 && scrollingOffset > 0 || currentItem == count - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
		}
		invalidate();
	}
}
