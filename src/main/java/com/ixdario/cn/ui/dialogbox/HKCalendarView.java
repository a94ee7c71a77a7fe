/*
 * Builds one month's calendar grid as a view: rows of seven day cells with divider lines between
 * rows. The constructor moves the passed Calendar to the month's first day and sizes the grid.
 * getCell then walks that same Calendar forward one day per filled cell, so the caller's Calendar
 * ends up past the month. Days before the given current time are greyed and not clickable. The
 * remaining days toggle a single selection in this grid and report it through CalendarOnclick
 * together with the page position.
 */
package com.ixdario.cn.ui.dialogbox;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.tool.Tools;

import java.util.Calendar;
import java.util.Date;

public class HKCalendarView implements View.OnClickListener{
	private long selectTag;                 // 设置选中中的
	private Context context;
	private LayoutInflater cellInflater;
	private LinearLayout vertical;
	public View view;
	/**
	 * Number of days in the month; week below is the weekday of the 1st as Calendar.DAY_OF_WEEK,
	 * Sunday being 1 and Saturday 7.
	 */
	private int lastDay;
	private int week;
	/**
	 * 1-based number of the next day to place; once it passes lastDay, the remaining cells are
	 * blank.
	 */
	private int count=1;
	private Calendar calendar;
	/**
	 * Current day as a yyyyMMdd integer, which orders the same way as the days it encodes.
	 */
	private int currenTime;
	private CalendarOnclick myCalendarOnclick;
	private int postion;

	public HKCalendarView(Context context,Calendar calendar,long currenTime,int postion,CalendarOnclick calendarOnclick) {
		this.postion=postion;
		this.context=context;
		this.calendar=calendar;
		this.currenTime=Integer.parseInt(Tools.getDateFormat(currenTime, "yyyyMMdd"));
		this.cellInflater=LayoutInflater.from(context);
		view=LayoutInflater.from(context).inflate(R.layout.hk_item_submit, null);
		vertical = (LinearLayout) view.findViewById(R.id.hk_submit_layout);
		// Order matters: getMonthLastDay runs first, then getWeekDay leaves the Calendar on the
		// 1st, where cell filling starts.
		lastDay=getMonthLastDay();
		week=getWeekDay();
		this.myCalendarOnclick=calendarOnclick;
		int cellHeigth;
		int row;
		// Rows are counted from the leading blanks (week-1) plus the days: a 31-day month starting
		// on Friday needs 5+31=36 cells, so 6 rows; a 30-day one needs 35 cells, so 5 rows. Cell
		// height shrinks as the row count grows.
		if(lastDay==28 && week==1){
			row=4;
			cellHeigth=Tools.dipToPixel(64.5);
		}else if(week==7 || week-1+lastDay>35){
			row=6;
			cellHeigth=Tools.dipToPixel(43);
		}else{
			row=5;
			cellHeigth=Tools.dipToPixel(51.6);
		}
		addHorizontal(row,cellHeigth);
	}

	public View getView(){
		return view;
	}

	private void addHorizontal(int row,int height) {
		for (int i = 0; i < row; i++) {
			LinearLayout hor=getLinearLayout(height);
			vertical.addView(hor);
			addRowItem(i,hor,height);
			if (i != row - 1) {
				addLine();
			}
		}
	}
	private void addRowItem(int row,LinearLayout hLayout,int cellHeight){
		View item;
		// In the first row, cells before the 1st's weekday are blank and step the Calendar by 0,
		// so the 1st stays in place; every other cell steps one day. The seventh column hides its
		// right divider.
		if(row==0){
			for (int i = 0; i <7; i++) {
				if(i<week-1){
					item=getCell(0,cellHeight,true,false);
				}else if(i<6){
					item=getCell(1,cellHeight,false,false);
				}else{
					item=getCell(1,cellHeight,false,true);
				}
				hLayout.addView(item);
			}
		}else{
			for (int i = 0; i <7; i++) {
				if(i!=6){
					item=getCell(1,cellHeight,false,false);
				}else{
					item=getCell(1,cellHeight,false,true);
				}
				hLayout.addView(item);
			}
		}
	}

	/**
	 * Adds a 1-pixel grey divider inset 9dp on both sides; addHorizontal calls it only between
	 * rows.
	 */
	private void addLine() {
		View view=new View(context);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		view.setBackgroundColor(Color.parseColor("#d0d0d0"));
		layoutParams.leftMargin=Tools.dipToPixel(9);
		layoutParams.rightMargin=Tools.dipToPixel(9);
		view.setLayoutParams(layoutParams);
		vertical.addView(view);
	}

	public LinearLayout getLinearLayout(int height) {
		LinearLayout hor = new LinearLayout(context);
		hor.setOrientation(LinearLayout.HORIZONTAL);
		// Zero height with weight 1 gives each row an equal share of the container.
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,1.0f);
		hor.setLayoutParams(layoutParams);
		return hor;
	}

	public Date getMonthFirstDay() {
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}

	public int getMonthLastDay() {
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Moves the Calendar to the 1st of its month and returns that day's weekday.
	 */
	public int getWeekDay() {
		calendar.setTime(getMonthFirstDay());
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Creates one cell for the Calendar's current date, then advances the Calendar by postion days
	 * (0 or 1). Once every day has been placed, the cell is forced blank and the step becomes 0,
	 * so trailing cells show no number and leave the Calendar where it is.
	 */
	private View getCell(int postion,int cellHeigth,boolean dateHide,boolean lineHide) {
		View view=cellInflater.inflate(R.layout.hk_calendar, null);
		int date = calendar.get(Calendar.DATE);
		if(count>lastDay){
			postion=0;
			dateHide=true;
		}
		TextView tv_number=(TextView) view.findViewById(R.id.tv_number);
		tv_number.setTextColor(Color.parseColor("#333333"));
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(0, cellHeigth,1.0f);
		view.setLayoutParams(layoutParams);
		tv_number.setText(date+"");
		View line=view.findViewById(R.id.line_righth);
		if(lineHide){
			line.setVisibility(View.INVISIBLE);
		}else{
			line.setVisibility(View.VISIBLE);
		}
		if(dateHide){
			tv_number.setVisibility(View.INVISIBLE);
		}else{
			// Past days are drawn grey and get no listener or tag. Today and later days become
			// clickable and carry their time in milliseconds as the tag, which onClick and
			// findViewWithTag rely on.
			if(Integer.parseInt(Tools.getDateFormat(calendar.getTimeInMillis(), "yyyyMMdd"))<currenTime){
				tv_number.setTextColor(Color.parseColor("#dddddd"));
			}else{
				view.setOnClickListener(this);
				tv_number.setTag(false);
				view.setTag(calendar.getTimeInMillis());
			}
			tv_number.setVisibility(View.VISIBLE);
			// Only visible days count toward lastDay.
			count++;
		}
		calendar.add(Calendar.DAY_OF_MONTH, postion);
		return view;
	}
	@Override
	public void onClick(View v) {
		long tag=(Long)v.getTag();
		// Three cases follow. If another day is selected, this one is highlighted and the old one
		// cleared. If nothing is selected, this one is highlighted. If the same day is clicked
		// again, it is cleared and selectTag becomes 0. The listener then gets this page's
		// position and the new tag, where 0 means cleared.
		if(selectTag!=0 && selectTag!=tag){
			selectTime(v);
			restTime(view.findViewWithTag(selectTag));
			selectTag=(Long)v.getTag();
		}else if(selectTag==0){
			selectTime(v);
			selectTag=(Long)v.getTag();
		}else if(selectTag==tag){
			restTime(v);
			selectTag=0;
		}
		myCalendarOnclick.changeOnclikc(postion,selectTag);
	}
	/**
	 * Returns a cell to the unselected look; the TextView tag records the selection state as a
	 * boolean.
	 */
	public void restTime(View v) {
		TextView tv=(TextView) v.findViewById(R.id.tv_number);
		v.setBackgroundColor(Color.WHITE);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setTag(false);
	}
	public void selectTime(View v) {
		TextView tv=(TextView) v.findViewById(R.id.tv_number);
		v.setBackgroundColor(Color.parseColor("#ff6d00"));
		tv.setTextColor(Color.WHITE);
		tv.setTag(true);
	}
	public interface CalendarOnclick{
		void changeOnclikc(int postion,long tag);
	}
}
