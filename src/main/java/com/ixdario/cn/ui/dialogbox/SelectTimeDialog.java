/*
 * Presents a day picker dialog whose ViewPager pages are HKCalendarView months, starting at the
 * month of the given time. The pages share one Calendar, which nextMoth resets to the start time
 * plus the page's month offset before each page is built or titled. A pick on any page clears the
 * previous pick on any other page through changeOnclikc. The confirm button commits the pick and
 * reports it. Reopening through showDialog rolls back any unconfirmed pick to the last committed
 * one.
 */
package com.ixdario.cn.ui.dialogbox;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.tool.Tools;

import java.util.Calendar;
import java.util.HashMap;

public class SelectTimeDialog implements ViewPager.OnPageChangeListener, View.OnClickListener, HKCalendarView.CalendarOnclick {

	private LayoutInflater layoutInflater;
	public long current;
	private Dialog popupWindow;
	private int countSize;
	private ViewPager viewPager;
	private TextView date;
	private Context context;
	private int dateNumber;
	private Calendar calendar;
	private View popoView;
	/**
	 * selectTag and selectPostion hold the unconfirmed pick, while backTag and backPostion hold
	 * the last confirmed one; a tag of 0 and a position of -1 mean nothing is picked.
	 */
	private long selectTag;
	private long backTag;
	private HashMap<Integer, HKCalendarView> hashMap = null;
	private int selectPostion = -1;
	private int backPostion = -1;
	private SelectTimeOnclick selectTimeOnclick;

	public SelectTimeDialog(long current, Context context, SelectTimeOnclick selectTimeOnclick) {
		this.context = context;
		this.calendar = Calendar.getInstance();
		this.current = current;
		calendar.setTimeInMillis(current);
		dateNumber = calendar.get(Calendar.DATE);
		// One page (this month) when the start day is the 1st; otherwise two pages, this month and
		// the next.
		if (dateNumber > 1)
			countSize = 2;
		else
			countSize = 1;
		this.selectTimeOnclick = selectTimeOnclick;
	}

	public void showDialog() {
		// Later calls reuse the dialog and first restore the last confirmed pick.
		if (popupWindow != null) {
			back();
			popupWindow.show();
		} else {
			hashMap = new HashMap<Integer, HKCalendarView>();
			layoutInflater = LayoutInflater.from(context);
			popoView = layoutInflater.inflate(R.layout.make_hk_time, null);
			viewPager = (ViewPager) popoView.findViewById(R.id.viewpager);
			viewPager.setOnPageChangeListener(this);
			Button confrim = (Button) popoView.findViewById(R.id.mark_confrim);
			confrim.setOnClickListener(this);
			date = (TextView) popoView.findViewById(R.id.year);
			date.setText(Tools.getDateFormat(current, "yyyy-MM"));
			popupWindow = new Dialog(context, R.style.MyDialog);
			popupWindow.setContentView(popoView);
	    popupWindow.getWindow().setWindowAnimations(R.style.mystyle);
	    WindowManager.LayoutParams lp = popupWindow.getWindow().getAttributes();
			lp.width  = Tools.getScreenWidth();
			popupWindow.getWindow().setAttributes(lp);
			viewPager.setAdapter(mPagerAdapter);
			popupWindow.show();
			popoView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// Releasing a touch above the top of the canlce view dismisses the dialog;
					// returning true consumes every touch on the root view.
					int height = popoView.findViewById(R.id.canlce).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							popupWindow.dismiss();
						}
					}
					return true;
				}
			});
		}
	}

	/**
	 * Undoes unconfirmed changes. If nothing was ever confirmed, it clears the current pick.
	 * Otherwise it clears the current pick and highlights the confirmed day again. Cells are found
	 * across all pages by their millisecond tag.
	 */
	private void back() {
		if (backPostion == -1) {
			if (selectPostion != -1 && selectTag != 0) {
				HKCalendarView rest = hashMap.get(selectPostion);
				rest.restTime(viewPager.findViewWithTag(selectTag));
			}
		} else {
			// 但前日期页面
			HKCalendarView rest = hashMap.get(selectPostion);
			if (selectTag != 0) {
				// 这页选中了其他的话
				rest.restTime(viewPager.findViewWithTag(selectTag));
			}

			HKCalendarView select = hashMap.get(backPostion);
			if (backTag != 0) {
				select.selectTime(viewPager.findViewWithTag(backTag));
			}
		}
		// Afterwards the current pick equals the confirmed one.
		selectTag = backTag;
		selectPostion = backPostion;
	}

	PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return countSize;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			// Puts the shared Calendar on this page's month before HKCalendarView reads and
			// advances it; the view is stored by position so its cells can be reset later.
			nextMoth(position);
			HKCalendarView hkCalendarView = new HKCalendarView(context, calendar, current, position, SelectTimeDialog.this);
			((ViewPager) collection).addView(hkCalendarView.getView(), 0);
			hashMap.put(position, hkCalendarView);
			return hkCalendarView.getView();
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

	};

	/**
	 * Resets from the start time each time because building a page leaves the shared Calendar past
	 * its month; position 1 gives one month after the start month.
	 */
	private void nextMoth(int postion) {
		calendar.setTimeInMillis(current);
		calendar.add(Calendar.MONTH, postion);
	}

	@Override
	public void onClick(View v) {
		// Commits the current pick and reports its tag, which is 0 when no day is picked.
		backPostion = selectPostion;
		backTag = selectTag;
		if (selectTimeOnclick != null) {
			selectTimeOnclick.changeOnclick(backTag);
		}
		popupWindow.dismiss();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// 选择下一页的日期。
		nextMoth(arg0);
		// The title shows the selected page's year and month; page 1 shows the month after the
		// start month.
		date.setText(Tools.getDateFormat(calendar.getTimeInMillis(), "yyyy-MM"));
	}

	public interface SelectTimeOnclick {
		void changeOnclick(long tag);
	}

	@Override
	public void changeOnclikc(int postion, long tag) {
		// A new pick, on this page or another, clears the previous pick's highlight through that
		// pick's page; then the new tag and page become current.
		if (selectTag != 0 && selectTag != tag) {
			HKCalendarView calendarView = hashMap.get(selectPostion);
			calendarView.restTime(viewPager.findViewWithTag(selectTag));
		}
		selectTag = tag;
		selectPostion = postion;
	}
}
