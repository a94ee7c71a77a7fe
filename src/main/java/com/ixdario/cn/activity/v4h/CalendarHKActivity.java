/*
 * Shows one apply's order calendar, with a month grid above and that month's orders in a
 * refreshable list, and lets the user ask to move an order to a new time. Loading runs in a fixed
 * order: the month-info reply builds the calendar and sets the current month, which triggers the
 * request for that month's orders, whose reply fills the calendar and the list. A move is a second
 * chain: an order picked in the list is stored in order, its free times are fetched and shown in a
 * picker popup, the picked time is sent with that stored order, and success reloads the month.
 * Four reply types are parsed in jsonToBean and routed in callBack by endpoint. The calendar
 * collapses and expands with height animations, swapping places with a slim month bar.
 */
package com.ixdario.cn.activity.v4h;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.adpter.HKCalendarAdpter;
import com.ixdario.cn.activity.lighthousekeeper.view.FourHourCalendarItemView;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.Hour;
import com.ixdario.cn.mode.v4.HKPLUSMonthVo;
import com.ixdario.cn.mode.v4.HKPLUSOrderVo;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.XListView;
import com.ixdario.cn.ui.v4.TimeChangeType;
import com.ixdario.cn.util.CallBackResultListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarHKActivity extends BaseActivity implements FourHourCalendarItemView.CalendarItemViewListening, CallBackResultListener, XListView.IXListViewListener, HKCalendarAdpter.ModifyOrderListen, TimeChangeType.TimeTypeListening {
    private View btn_back;
    private TextView title;
    private View relayout_back;
    private XListView listView;
    private HKCalendarAdpter hkplusCalendarAdpter;
    private LinearLayout layout_show;
    private LinearLayout layout_calendar;
    private TextView show_date_tv;
    /**
     * The order last picked for a time change; changeData reads it, so it must be set by
     * modifyOrderListener first.
     */
    private HKPLUSOrderVo order;
    /**
     * Month key in "yyyyMM" form; empty until the first month reply, which keeps onResume from
     * refreshing before then.
     */
    private String lastMonth;

    /**
     * Month label in "yyyy年MM月" form, compared in changeTime to spot a real month change.
     */
    private String lastTime;

    /**
     * When equal to "islist", back calls Bakc(); any other value, null included, calls
     * skipCycleHome().
     */
    private String islist;

    private String applyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_details);
        initView();
        layout_calendar = (LinearLayout) findViewById(R.id.layout_calendar);
        applyId = getIntent().getStringExtra("applyId");
        islist = getIntent().getStringExtra("islist");
        // Starts the loading chain; the order list is requested only from this reply, since the
        // month key comes from it.
        HttpRequest.sendHkMonth(this, this, applyId);
    }

    private void sendMonthList(String monthList) {
        // Used for the first load, month changes, refresh and after a successful time change; all
        // four reach the order-list branch of callBack.
        HttpRequest.sendHKMonthList(this, this, applyId, monthList);
    }

    /**
     * 0 until closed() reports the calendar's height, which openCalendar then grows back to.
     */
    private int calendarHeight;

    /**
     * Expands the calendar from 0 to calendarHeight over 500 ms by setting its layout height on
     * every frame.
     */
    private void openCalendar() {
        ValueAnimator anim = ValueAnimator.ofInt(0, calendarHeight);
        anim.setDuration(500);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams;
                // 根据当前值设置高度
                layoutParams = (LinearLayout.LayoutParams) layout_calendar.getLayoutParams();
                layoutParams.height = currentValue;
                layout_calendar.setLayoutParams(layoutParams);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Hiding the bar when growth starts keeps bar and calendar from showing together.
                layout_show.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();

    }


    @Override
    public void canlenItemOnlick(int index) {
        listView.setSelection(index + 1);
    }


    @Override
    public void closed(int height) {
        calendarHeight = height;
        closeCalendar();
    }


    private void closeCalendar() {
        // Mirror of openCalendar: height goes from calendarHeight down to 0 in 500 ms.
        ValueAnimator anim = ValueAnimator.ofInt(calendarHeight, 0);
        anim.setDuration(500);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams;
                // 根据当前值设置高度
                layoutParams = (LinearLayout.LayoutParams) layout_calendar.getLayoutParams();
                layoutParams.height = currentValue;
                layout_calendar.setLayoutParams(layoutParams);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only after the collapse ends does the bar return and slide open.
                layout_show.setVisibility(View.VISIBLE);
                openNavigation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();

    }


    /**
     * The bar grows from 0 to 45 dp in pixels; with the overshoot interpolator it passes that
     * height briefly before settling.
     */
    private void openNavigation() {
        ValueAnimator anim = ValueAnimator.ofInt(0, Tools.dipToPixel(45.0));
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(500);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams;
                // 根据当前值设置高度
                layoutParams = (LinearLayout.LayoutParams) layout_show.getLayoutParams();
                layoutParams.height = currentValue;
                layout_show.setLayoutParams(layoutParams);
            }
        });
        anim.start();
    }


    @Override
    public void changeTime(Long time) {
        String calendarTime = Tools.getDateFormat(time, "yyyy年MM月");
        if (!lastTime.equals(calendarTime)) {
            show_date_tv.setText(calendarTime);
            lastTime = calendarTime;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            calendarItemView.changeMonth(calendar);
            lastMonth = Tools.getDate(time, "yyyyMM");
            sendMonthList(lastMonth);
        }
    }

    /**
     * Set by the month-info reply; changeTime and the order-list reply both call into it.
     */
    private FourHourCalendarItemView calendarItemView = null;

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(lastMonth)) {
            onRefresh();
        }
    }

    /**
     * 初始化组件控件
     */
    private void initView() {
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        relayout_back = findViewById(R.id.relayout_back);
        relayout_back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.include_title_tv);
        title.setText("日历详情");
        listView = (XListView) (findViewById(R.id.listView));
        listView.setXListViewListener(this);
        // The adapter starts empty and gets this activity as listener, so a move request on a row
        // lands in modifyOrderListener.
        hkplusCalendarAdpter = new HKCalendarAdpter(this, null, true, this);
        listView.setAdapter(hkplusCalendarAdpter);
        layout_show = (LinearLayout) findViewById(R.id.layout_show);
        layout_show.setOnClickListener(this);
        show_date_tv = (TextView) findViewById(R.id.show_date_tv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == layout_show) {
            openCalendar();
        } else if (v == relayout_back || v == btn_back) {// 返回
            if ("islist".equals(islist)) {
                Bakc();
            } else {
                skipCycleHome();
            }
        }
    }

    @Override
    public void onRefresh() {
        sendMonthList(lastMonth);
    }

    @Override
    public void historyTime(long lasTime, TextView tv_time) {
        if (lasTime >= 0) {
            tv_time.setText(Tools.showRuleTime(lasTime, System.currentTimeMillis()));
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public Object jsonToBean(String uri, String data) {
        if (uri.equals("http://api.housekeeping.example/order/getDate/v42")) {
            try {
                JSONObject object = new JSONObject(data);
                int code = object.optInt("code");
                if (code == 100) {
                    HKPLUSMonthVo hkplusMonthVo = JsonParse.getHKPLUSMonthVo(object.optJSONObject("value"));
                    // servertime sits at the reply's top level, not inside "value".
                    hkplusMonthVo.servertime = object.optLong("servertime");
                    return hkplusMonthVo;
                }
            } catch (Exception e) {
            }

        } else if (uri.equals("http://api.housekeeping.example/order/lightKeeperOrders/v42")) {
            try {
                JSONObject object = new JSONObject(data);
                int code = object.optInt("code");
                if (code == 100) {
                    return JsonParse.getHKPLUSOrderVo(object.optJSONArray("value"));
                }
            } catch (Exception e) {
            }
        } else if (uri.contains("appoint/v3_50/avaliablelist/v40")) {
            try {
                JSONObject object = new JSONObject(data);
                int code = object.optInt("code");
                if (code == 100) {
                    return object.optJSONObject("value");
                }
            } catch (Exception e) {

            }
        } else if (uri.contains("appoint/v3_50/submitmodify/v40")) {
            try {
                JSONObject object = new JSONObject(data);
                int code = object.optInt("code");
                if (code == 100) {
                    return "sucess";
                }
            } catch (Exception e) {

            }
        }

        return null;
    }

    @Override
    public void callBack(MessageData object) {
        listView.stopRefresh();
        listView.setRefreshTime(System.currentTimeMillis());
        customProgressBar.dismiss();
        if (object.url.equals("http://api.housekeeping.example/order/getDate/v42")) {
            if (object.bean != null) {
                HKPLUSMonthVo hkplusMonthVo = (HKPLUSMonthVo) object.bean;
                Calendar calendar = Calendar.getInstance();
                // The calendar opens on servertime, or on begintime when the service starts later;
                // the current-time calendar always uses servertime.
                if (hkplusMonthVo.servertime >= hkplusMonthVo.begintime) {
                    calendar.setTimeInMillis(hkplusMonthVo.servertime);
                } else {
                    calendar.setTimeInMillis(hkplusMonthVo.begintime);
                }
                Calendar currentTime = Calendar.getInstance();
                currentTime.setTimeInMillis(hkplusMonthVo.servertime);
                calendarItemView = new FourHourCalendarItemView(this, calendar, this, currentTime, hkplusMonthVo.begintime, hkplusMonthVo.endtime);
                // A new calendar view is added to the container on each month reply.
                layout_calendar.addView(calendarItemView.getView());
                lastTime = Tools.getDateFormat(hkplusMonthVo.servertime, "yyyy年MM月");
                show_date_tv.setText(lastTime);
                title.setText(hkplusMonthVo.title);
                // Same servertime/begintime choice, so the first order request matches the month
                // the calendar opens on.
                if (hkplusMonthVo.servertime >= hkplusMonthVo.begintime) {
                    lastMonth = Tools.getDate(hkplusMonthVo.servertime, "yyyyMM");
                } else {
                    lastMonth = Tools.getDate(hkplusMonthVo.begintime, "yyyyMM");
                }
                sendMonthList(lastMonth);
            }
        } else if (object.url.equals("http://api.housekeeping.example/order/lightKeeperOrders/v42")) {
            if (object.bean != null) {
                List<HKPLUSOrderVo> lists = (List<HKPLUSOrderVo>) object.bean;
                // The calendar is refreshed, then given the orders; the adapter receives the same
                // list.
                calendarItemView.refreshView();
                calendarItemView.setTime(lists);
                hkplusCalendarAdpter.addList(lists);
            }
        } else if (object.url.contains("appoint/v3_50/avaliablelist/v40")) {
            if (object.bean != null) {
                JSONObject data = (JSONObject) object.bean;
                JSONArray tips = data.optJSONArray("tips");
                StringBuffer sb = new StringBuffer();
                // Tips are numbered from 1 and joined by newlines: three tips give "1、a", "2、b",
                // "3、c" on three lines; missing or empty tips give an empty string.
                if (tips != null && tips.length() != 0) {
                    for (int i = 0; i < tips.length(); i++) {
                        if (i != 0) {
                            sb.append("\n");
                        }
                        sb.append((i + 1) + "、" + tips.optString(i));
                    }
                }
                // The popup gets the free days from "days" and the joined tips; a time picked
                // there comes back through changeData.
                TimeChangeType timeChangeType = new TimeChangeType(this, this);
                timeChangeType.setservicetimes(data.optJSONArray("days"));
                timeChangeType.showPopoWindow(sb.toString());
            }
        } else if (object.url.contains("appoint/v3_50/submitmodify/v40")) {
            if (object.bean != null) {
                // After a successful change the current month is reloaded so the list and calendar
                // show the new time.
                ToastUtil.ToastShow(this, "申请成功");
                onRefresh();
            }
        }
    }

    @Override
    public void callBackError(MessageData obData) {
        listView.stopRefresh();
        listView.setRefreshTime(System.currentTimeMillis());
        customProgressBar.dismiss();
        if (obData.data != null) {
            try {
                JSONObject object = new JSONObject(obData.data);
                String message = object.optString("message");
                ToastUtil.ToastShow(this, message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 监听返回键如果返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回
            onClick(btn_back);
            b = true;
        }
        return b;
    }

    @Override
    public void modifyOrderListener(HKPLUSOrderVo order) {
        customProgressBar.show("");
        HashMap<String, String> map = new HashMap<>();
        map.put("orderid", order.id);
        map.put("applyid", order.applyid);
        this.order = order;
        HttpRequest.sendAfterOrderTime(this, this, map);

    }

    @Override
    public void changeData(Hour data) {
        if (data != null) {
            customProgressBar.show("正在提交");
            HashMap<String, String> map = new HashMap<>();
            map.put("time", data.timestamp);
            map.put("orderid", order.id);
            map.put("applyid", order.applyid);
            HttpRequest.subMitmodify(this, this, map);
        }
    }
}
