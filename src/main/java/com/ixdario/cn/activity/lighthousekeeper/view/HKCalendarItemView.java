/*
 * Builds a fixed six-row month grid and shows a status icon and colour on days that have a
 * MonthlyOrder. The constructor lays out 42 day cells with divider lines, records each day's date
 * string against its cell id in hashMap, then calls setTime to mark orders and pre-select the cell
 * of the order matching orderId. Only cells with one of the handled statuses are clickable; a
 * click highlights that cell, clears the previous one and reports this view's index together with
 * the cell's order.
 */
package com.ixdario.cn.activity.lighthousekeeper.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.mode.lightkeeper.MonthlyOrder;
import com.ixdario.cn.tool.Tools;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class HKCalendarItemView implements View.OnClickListener {

    private LinearLayout layout;
    public Calendar calendar;

    private LayoutInflater layoutInflater;

    private Context context;
    private HashMap<String, Integer> hashMap;
    private CalendarItemViewListening calendarItemViewListening;
    private int dateLayoutId = -1;

    private View view;
    /**
     * Passed back unchanged with every click so the listener can tell which calendar fired.
     */
    private int index;

    public interface CalendarItemViewListening {
        void canlenItemOnlick(int index, Object item);
    }

    /**
     * The calendar argument is mutated while the grid is built and ends up past the last cell.
     */
    public HKCalendarItemView(Context context, Calendar calendar, CalendarItemViewListening calendarItemViewListening, int index, List<MonthlyOrder> monthlyOrders, String orderId) {
        this.calendar = calendar;

        layoutInflater = LayoutInflater.from(context);
        view = layoutInflater.inflate(R.layout.calendar_viewitem, null);
        calendar_layout = (LinearLayout) view.findViewById(R.id.calendar_layout);

        this.context = context;
        hashMap = new HashMap<String, Integer>();
        this.calendarItemViewListening = calendarItemViewListening;
        this.index = index;
        addCalendar(monthlyOrders, orderId);
    }

    public View getView() {
        return view;
    }

    private LinearLayout calendar_layout = null;

    /**
     * 添加日历
     */
    private void addCalendar(List<MonthlyOrder> monthlyOrders, String orderId) {
        // The grid always has 42 cells (six rows) regardless of month length; cells beyond count
        // fall into the next month and stay invisible.
        int count = getMothCount(calendar);
        int frist = getFirstDay(calendar);
        count = count + frist;
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - frist);
        for (int i = 0; i < 42; i++) {
            // Each new row is followed by a 1px divider, and one more is appended after the loop.
            if (i % 7 == 0) {
                addCalendarCell();
                addCalendarLine();
            }
            boolean nowMonth = false;
            if (i >= frist && i < count) {
                nowMonth = true;
            }
            addDate(calendar, i, nowMonth);


        }

        addCalendarLine();
        // frist is true here, so the orderId pre-selection applies only at construction unless a
        // caller passes true again.
        setTime(monthlyOrders, orderId, true);
    }


    public void setTime(List<MonthlyOrder> list, String orderId, boolean frist) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {

                MonthlyOrder monthlyOrder = list.get(i);
                // The first ten characters of serviceTime serve as the date key and must match the
                // format from Tools.getCurrentDate; a shorter string throws
                // StringIndexOutOfBoundsException.
                String orderTime = monthlyOrder.serviceTime.substring(0, 10);


                if (hashMap.containsKey(orderTime)) {

                    Integer viewId = hashMap.get(orderTime);
                    View date_item = view.findViewById(viewId);
                    date_item.setTag(monthlyOrder);
                    ImageView image = (ImageView) date_item.findViewById(R.id.img_status);
                    TextView tv_day = (TextView) date_item.findViewById(R.id.tv_day);
                    // Statuses 0, 1, 2 and 4 each get an icon, colour and click listener; any
                    // other status keeps only the tag and is not clickable.
                    if (monthlyOrder.status.equals("1") || monthlyOrder.status.equals("0")) {
                        //待确认
                        image.setImageResource(R.drawable.calendar_on);
                        tv_day.setTextColor(Color.parseColor("#ff552e"));
                        date_item.setOnClickListener(this);


                    } else if (monthlyOrder.status.equals("2")) {
                        //已完成
                        image.setImageResource(R.drawable.calendar_off);
                        tv_day.setTextColor(Color.parseColor("#25ae5f"));
                        date_item.setOnClickListener(this);

                    } else if (monthlyOrder.status.equals("4")) {
                        //直接预约

                        image.setImageResource(R.drawable.calendar_on);
                        tv_day.setTextColor(Color.parseColor("#ff552e"));
                        date_item.setOnClickListener(this);
                        ImageView img_service = (ImageView) date_item.findViewById(R.id.img_service);
                        img_service.setVisibility(View.VISIBLE);

                    }
                    // Uses the same colour as onClick, so a later click on another cell clears
                    // this pre-selection; if several orders match, dateLayoutId keeps the last
                    // one.
                    if (orderId != null && monthlyOrder.orderId.equals(orderId) && frist) {
                        date_item.setBackgroundColor(Color.parseColor("#f1f1f1"));
                        dateLayoutId = viewId;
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
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.dipToPixel(38));
        layout.setLayoutParams(layoutParams);
        layoutParams.leftMargin = Tools.dipToPixel(20);
        layoutParams.rightMargin = Tools.dipToPixel(20);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        calendar_layout.addView(layout);
    }

    private void addDate(Calendar calendar, int id, boolean isMonth) {
        View date_item = layoutInflater.inflate(R.layout.date_item, null);
        // The view id is the grid index stored in hashMap and read back by onClick and setTime.
        date_item.setId(id);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, Tools.dipToPixel(38), 1);
        date_item.setLayoutParams(layoutParams);

        TextView tv_day = (TextView) date_item.findViewById(R.id.tv_day);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        tv_day.setText("" + day);
        hashMap.put(Tools.getCurrentDate(calendar.getTime()), id);
        layout.addView(date_item);

        // INVISIBLE keeps the cell's space so each row still has seven equal columns.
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
        // Clicking the selected cell again sends no callback.
        if (id != dateLayoutId) {
            v.setBackgroundColor(Color.parseColor("#f1f1f1"));

            if (dateLayoutId != -1) {
                view.findViewById(dateLayoutId).setBackgroundDrawable(null);


            }

            dateLayoutId = id;
            // The tag is the MonthlyOrder set by setTime, since only those cells have this
            // listener.
            Object tag = v.getTag();

            calendarItemViewListening.canlenItemOnlick(index, tag);

        }
    }

    /**
     * 还原被选中
     */
    public void restChecked() {
        if (dateLayoutId != -1) {
            view.findViewById(dateLayoutId).setBackgroundColor(Color.TRANSPARENT);
            dateLayoutId = -1;
        }
    }

    public int getFirstDay(Calendar calendar) {
        // Moves the argument to day 1 and returns 0 to 6 with Sunday as 0, the number of blank
        // cells before day 1.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public int getMothCount(Calendar calendar) {
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }


}
