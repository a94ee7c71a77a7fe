/*
 * Builds a month grid of day cells plus a horizontal strip of month labels, and reports user
 * actions through CalendarItemViewListening. The constructor lays out the grid for the given
 * calendar, fills the strip from the begin and end times and records layout sizes; setTime then
 * marks the days that have orders and makes those cells clickable. Cells are found again by the
 * numeric id stored in hashMap under each day's date string, so hashMap, selectView and
 * dateLayoutId are reset together whenever the grid is rebuilt. Scrolling the strip updates the
 * year label from the positions of the January labels.
 */
package com.ixdario.cn.activity.lighthousekeeper.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.mode.v4.HKPLUSOrderVo;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.v4.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for clicks on marked day cells and for scroll events from the month strip.
 */
public class FourHourCalendarItemView implements View.OnClickListener, MyHorizontalScrollView.MyScrollViewLinster {

    /**
     * Current week row; addDate appends each cell to whichever row addCalendarCell created last.
     */
    private LinearLayout layout;
    /**
     * Mutated in place: building the grid moves it to day 1, back to the Sunday that opens the
     * grid, then one day forward per cell, so afterwards it no longer points into the month it was
     * given for.
     */
    public Calendar calendar;

    private LayoutInflater layoutInflater;

    private Context context;
    /**
     * Maps each grid day's date string from Tools.getCurrentDate to its cell's view id (0 to 41),
     * so setTime can find a cell from an order's orderTime.
     */
    private HashMap<String, Integer> hashMap;
    private CalendarItemViewListening calendarItemViewListening;
    /**
     * View id of the highlighted day cell, or -1 when none is selected.
     */
    private int dateLayoutId = -1;
    /**
     * Cells marked by setTime, which refreshView later unmarks; a date given twice to setTime is
     * added twice.
     */
    private List<View> selectView = new ArrayList<View>();
    private View view;
    private Calendar currentTime;
    /**
     * January labels only, in strip order, scanned by anmiationTime.
     */
    private List<View> animationView = new ArrayList<View>();
    private TextView hk_plus_year;
    private MyHorizontalScrollView scrollView;
    private Calendar scrollCalendar;
    /**
     * Window x that a January label's left edge must reach for its year to be shown; set on layout
     * to the year label's right edge plus 30dp.
     */
    private int animationRight;
    private boolean selectMonth = false;
    private LinearLayout layoutMonth;
    /**
     * Root view height from the latest layout pass, handed to closed(); 0 until the first layout.
     */
    private int height;

    public interface CalendarItemViewListening {
        void canlenItemOnlick(int index);

        void changeTime(Long timeInMillis);

        void closed(int h);
    }

    /**
     * @param currentTime 当前时间
     * @param begintime   开始预约时间
     * @param endtime     结束预约时间
     */
    public FourHourCalendarItemView(Context context, Calendar calendar, final CalendarItemViewListening calendarItemViewListening, Calendar currentTime, long begintime, long endtime) {

        this.calendar = calendar;
        this.currentTime = currentTime;
        layoutInflater = LayoutInflater.from(context);
        view = layoutInflater.inflate(R.layout.hkplus_calendar_viewitem, null);
        calendar_layout = (LinearLayout) view.findViewById(R.id.calendar_layout);

        this.context = context;
        hashMap = new HashMap<String, Integer>();
        this.calendarItemViewListening = calendarItemViewListening;
        hk_plus_year = (TextView) view.findViewById(R.id.hk_plus_year);
        // The grid starts with no orders; days are marked later through setTime.
        addCalendar(null);
        hk_plus_year.setText(currentTime.get(Calendar.YEAR) + "年");
        // Tools.getMonth receives endtime first; each returned timestamp becomes one month label's
        // tag.
        addLayuotMonth(Tools.getMonth(endtime, begintime));
        view.findViewById(R.id.layout_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarItemViewListening.closed(height);
            }
        });

        // The year label's right edge is known only after layout, so the threshold is recomputed
        // on every global layout pass.
        hk_plus_year.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                animationRight = hk_plus_year.getRight() + Tools.dipToPixel(30);
            }
        });


        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                height = view.getHeight();
            }
        });

    }

    /**
     * 刷新view
     */
    public void refreshView() {

        // Removes the mark, background and click handler but keeps the cells in selectView and
        // leaves dateLayoutId unchanged.
        for (View view : selectView) {
            view.findViewById(R.id.hkplus_date_layout).setBackgroundDrawable(null);
            view.findViewById(R.id.line_status).setVisibility(View.INVISIBLE);

            view.setOnClickListener(null);
        }



    }

    /**
     * Every piece of per-grid state is reset because cell ids 0 to 41 are reused, so stale hashMap
     * keys would point at the new month's cells; orders must be passed to setTime again
     * afterwards.
     */
    public void changeMonth(Calendar calendar) {
        calendar_layout.removeAllViews();
        selectView.clear();
        hashMap.clear();
        dateLayoutId = -1;
        this.calendar = calendar;
        addCalendar(null);
    }

    private void addLayuotMonth(List<Long> longs) {
        layoutMonth = (LinearLayout) view.findViewById(R.id.hk_plus_layout_month);
        scrollView = (MyHorizontalScrollView) view.findViewById(R.id.scrollview);
        scrollView.setMyScrollViewLinster(this);

        for (int i = 0; i < longs.size(); i++) {
            TextView textView = new TextView(context);
            Calendar calendar = Calendar.getInstance();
            Long monthTime = longs.get(i);
            calendar.setTimeInMillis(monthTime);
            // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; a 1 marks the start of a
            // year in the strip.
            int moth = +calendar.get(Calendar.MONTH) + 1;
            if (moth == 1) {
                animationView.add(textView);
            }
            textView.setText(moth + "月");
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setTag(monthTime);
            textView.setTextSize(14);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Tools.dipToPixel(45), Tools.dipToPixel(22));
            // The first label gets a left margin and the last a right one; with a single label
            // only the left margin applies because of the else-if.
            if (i == 0) {
                layoutParams.leftMargin = Tools.dipToPixel(5);
            } else if (i == longs.size() - 1) {
                layoutParams.rightMargin = Tools.dipToPixel(5);
            }

            textView.setLayoutParams(layoutParams);

            // The label for currentTime's year and month starts highlighted.
            if (calendar.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR)) {
                if (calendar.get(Calendar.MONTH) == currentTime.get(Calendar.MONTH)) {
                    textView.setBackgroundResource(R.drawable.stroke_ff6d00__full_selector);
                    textView.setTextColor(Color.WHITE);
                    selectMonth = true;
                }

            }


            textView.setGravity(Gravity.CENTER);
            layoutMonth.addView(textView);
            textView.setOnClickListener(new MyMonthOnClickListener(i));
        }
        // With no label matching the current month the first label is highlighted, so the list
        // needs at least one element.
        if (!selectMonth) {
            TextView v = (TextView) layoutMonth.getChildAt(0);
            v.setBackgroundResource(R.drawable.stroke_ff6d00__full_selector);
            v.setTextColor(Color.WHITE);
        }
    }

    public View getView() {
        return view;
    }

    private LinearLayout calendar_layout = null;

    /**
     * 添加日历
     */
    private void addCalendar(List<HKPLUSOrderVo> monthlyOrders) {
        // getFirstDay also sets calendar to day 1 and returns the weekday offset with Sunday as 0.
        int count = getMothCount(calendar);
        int frist = getFirstDay(calendar);
        int k = 0;
        // count becomes the grid index just past the month's last day.
        count = count + frist;
        // Whole weeks are chosen; for a 31-day month starting on Wednesday, frist is 3 and count
        // is 34, so k is 35: cells 0 to 2 are the previous month, 3 to 33 this month and 34 the
        // next.
        if (count <= 28) {
            k = 28;
        } else if (count > 28 && count <= 35) {

            k = 35;
        } else if (count > 35) {
            k = 42;
        }
        // Steps back to the Sunday that opens the first row; Calendar rolls a day below 1 into the
        // previous month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - frist);
        for (int i = 0; i < k; i++) {
            if (i % 7 == 0) {
                addCalendarCell();
            }
            boolean nowMonth = false;
            if (i >= frist && i < count) {
                nowMonth = true;

            }
            // addDate advances calendar one day per cell, so cell i shows the grid's start day
            // plus i.
            addDate(calendar, i, nowMonth);


        }
    }


    /**
     * Only orders whose orderTime exactly equals a grid key are marked; a null list does nothing,
     * and when two orders share a date the later one's tag and colour win.
     */
    public void setTime(List<HKPLUSOrderVo> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {

                HKPLUSOrderVo monthlyOrder = list.get(i);


                if (hashMap.containsKey(monthlyOrder.orderTime)) {

                    Integer viewId = hashMap.get(monthlyOrder.orderTime);
                    View date_item = view.findViewById(viewId);
                    selectView.add(date_item);
                    date_item.setTag(monthlyOrder);
                    View line = date_item.findViewById(R.id.line_status);
                    line.setVisibility(View.VISIBLE);
                    // onClick casts the tag set above, and only cells wired here receive clicks.
                    date_item.setOnClickListener(this);
                    if (monthlyOrder.state == 2) {
                        //已经被预约
                        line.setBackgroundColor(Color.parseColor("#dbdbdb"));
                    } else {
                        line.setBackgroundColor(Color.parseColor("#ff6d00"));
                    }

                }
            }
        }
    }

    /**
     * 添加日历cell
     */
    private void addCalendarCell() {
        layout = getLayout();
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // The same params object is handed to the row, so the margins set after setLayoutParams
        // still take effect at layout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.dipToPixel(31));
        layout.setLayoutParams(layoutParams);
        layoutParams.leftMargin = Tools.dipToPixel(20);
        layoutParams.rightMargin = Tools.dipToPixel(20);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        calendar_layout.addView(layout);
    }

    private void addDate(Calendar calendar, int id, boolean isMonth) {
        View date_item = layoutInflater.inflate(R.layout.hkplus_date_item, null);
        // The view id is the grid index that hashMap stores and onClick reads back.
        date_item.setId(id);
        // Zero width with weight 1 splits each row evenly into seven cells.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, Tools.dipToPixel(31), 1);
        date_item.setLayoutParams(layoutParams);

        TextView tv_day = (TextView) date_item.findViewById(R.id.tv_day);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        tv_day.setText("" + day);
        String key = Tools.getCurrentDate(calendar.getTime());
        hashMap.put(key, id);
        layout.addView(date_item);
        View hkPlusDateLayout = date_item.findViewById(R.id.hkplus_date_layout);

        // Highlights the cell whose key equals today's string from Tools.getCurrentDateDay.
        if (key.equals(Tools.getCurrentDateDay(currentTime.getTime()))) {
            hkPlusDateLayout.setBackgroundResource(R.drawable.shape_efefef_31_full);

        }


        // INVISIBLE rather than GONE keeps the cell's space so columns stay aligned; these cells
        // remain in hashMap.
        if (!isMonth) {
            date_item.setVisibility(View.INVISIBLE);
        }
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
    }


    /**
     * 添加横线
     */
    private void addCalendarLine() {
        View line = new View(context);
        LinearLayout.LayoutParams layParamsLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        line.setLayoutParams(layParamsLine);
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        calendar_layout.addView(line);
    }

    /**
     * 获取第一行和每一行的日历
     *
     * @return
     */
    private LinearLayout getLayout() {
        return new LinearLayout(context);
    }

    @Override
    public void onClick(View v) {
        //日历item被点击
        int id = Integer.valueOf(v.getId());
        // Clicking the already selected cell does nothing.
        if (id != dateLayoutId) {
            v.findViewById(R.id.hkplus_date_layout).setBackgroundResource(R.drawable.shape_cccccc_31);

            if (dateLayoutId != -1) {
                view.findViewById(dateLayoutId).findViewById(R.id.hkplus_date_layout).setBackgroundDrawable(null);


            }

            dateLayoutId = id;
            // postion from the order tag is what the listener receives.
            HKPLUSOrderVo tag = (HKPLUSOrderVo) v.getTag();
            calendarItemViewListening.canlenItemOnlick(tag.postion);


        }
    }

    /**
     * 还原被选中
     */
    public void restChecked() {
        if (dateLayoutId != -1) {
            view.findViewById(dateLayoutId).findViewById(R.id.hkplus_date_layout).setBackgroundDrawable(null);
            dateLayoutId = -1;
        }
    }


    @Override
    public void scrollToX(int scrollX) {
        if (scrollCalendar == null) {
            scrollCalendar = Calendar.getInstance();


        }
        // scrollX is not used; the year comes from where the January labels currently sit on
        // screen.
        Long time = anmiationTime();
        scrollCalendar.setTimeInMillis(time);
        hk_plus_year.setText(scrollCalendar.get(Calendar.YEAR) + "年");

    }


    // the last January label left of the year text decides which year is shown
    private Long anmiationTime() {
        View view = null;
        int[] location = new int[2];

        // location[0] is the label's left edge in window coordinates; the loop keeps the last
        // label within the threshold.
        for (int i = 0; i < animationView.size(); i++) {
            View animation = animationView.get(i);
            animation.getLocationInWindow(location);
            int r = location[0];

            if (r <= animationRight) {
                view = animation;
            }


        }
        // No January label has reached the threshold, so currentTime's year is shown.
        if (view == null) {
            return currentTime.getTimeInMillis();
        }
        return (Long) view.getTag();
    }


    public int getFirstDay(Calendar calendar) {
        // Mutates the argument, which addCalendar relies on before stepping back to Sunday.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so the result is 0 to 6.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public int getMothCount(Calendar calendar) {
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }


    public class MyMonthOnClickListener implements View.OnClickListener {
        private int postion;

        public MyMonthOnClickListener(int i) {

            postion = i;

        }

        @Override
        public void onClick(View v) {

            // Highlights only the clicked label and restores grey text on a white background for
            // all the others.
            for (int i = 0; i < layoutMonth.getChildCount(); i++) {

                TextView textView = (TextView) layoutMonth.getChildAt(i);
                if (i == postion) {
                    textView.setBackgroundResource(R.drawable.stroke_ff6d00__full_selector);
                    textView.setTextColor(Color.WHITE);
                } else {
                    textView.setTextColor(Color.parseColor("#666666"));

                    textView.setBackgroundColor(Color.WHITE);

                }

            }

            // Reports the label's timestamp; the grid itself is not rebuilt here.
            calendarItemViewListening.changeTime((Long) v.getTag());


        }
    }

}
