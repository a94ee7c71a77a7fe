/*
 * Shows either a cycle-order calendar or an order-details view inside an empty container layout,
 * chosen by the TYPE argument. onCreate reads TYPE, DATA and "tcname" from the arguments bundle,
 * which therefore must be set. onAttach casts the host to OrderAcitity, so only that activity can
 * host it. Activity results reach only the calendar.
 */
package com.ixdario.cn.activity.lighthousekeeper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.appreciation.OrderAcitity;
import com.ixdario.cn.activity.frgment.view.CycleOrderManage;
import com.ixdario.cn.activity.lighthousekeeper.view.HKOrderdetails;
import com.ixdario.cn.mode.lightkeeper.LightKeeperStatus;

public class CalendarAndOrderDetailFragment extends Fragment {

    public static final String TYPE = "type";
    public static final String CALENDAR = "calendar";
    public static final String ORDERDETAIL = "orderdetail";
    private String type;

    public static final String DATA = "data";
    private LightKeeperStatus data;

    private CycleOrderManage calendarView = null;// 甬服务日历
    private String tcname;

    private LinearLayout parent;
    public OrderAcitity context;

    public CalendarAndOrderDetailFragment() {
    }

    public CalendarAndOrderDetailFragment(OrderAcitity context) {
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Overwrites any context passed to the constructor with the host activity, which must be
        // an OrderAcitity or the cast throws.
        this.context = (OrderAcitity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        type = b.getString(TYPE);
        data = (LightKeeperStatus) b.getSerializable(DATA);
        tcname = b.getString("tcname");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.empty_layout, container, false);
        parent = (LinearLayout) v.findViewById(R.id.parent);
        parent.removeAllViews();
        // An empty type or missing data leaves the container empty. A type other than CALENDAR or
        // ORDERDETAIL does the same.
        if (!TextUtils.isEmpty(type) && data != null) {
            if (type.equals(CALENDAR)) {
                calendarView = new CycleOrderManage(context, data , 0);
                parent.addView(calendarView.getView());
            } else if (type.equals(ORDERDETAIL)) {
                HKOrderdetails orderdetails = new HKOrderdetails(context, data.begingApply,tcname);
                parent.addView(orderdetails.getView());
            }
        }
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (calendarView != null) {
            calendarView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
