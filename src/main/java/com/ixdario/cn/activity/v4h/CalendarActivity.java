/*
 * Shows one apply's calendar, from its id in the launch intent, with a month grid on top and the
 * orders of the chosen month in a refreshable list below. Control runs in a fixed order: onCreate
 * asks for the month info, the reply builds the calendar view and sets the current month, and that
 * triggers the request for the month's orders, whose reply fills both the calendar and the list.
 * lastTime and lastMonth are set by that first reply and are then shared by month changes,
 * pull-to-refresh and onResume. The calendar collapses and expands with height animations,
 * swapping places with a slim bar that shows the current month.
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
import com.ixdario.cn.activity.adpter.HKPLUSCalendarAdpter;
import com.ixdario.cn.activity.lighthousekeeper.view.FourHourCalendarItemView;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.v4.HKPLUSMonthVo;
import com.ixdario.cn.mode.v4.HKPLUSOrderVo;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.XListView;
import com.ixdario.cn.util.CallBackResultListener;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class CalendarActivity extends BaseActivity implements FourHourCalendarItemView.CalendarItemViewListening, CallBackResultListener, XListView.IXListViewListener {
    private View btn_back;
    private TextView title;
    private View relayout_back;
    private XListView listView;
    private HKPLUSCalendarAdpter hkplusCalendarAdpter;
    private LinearLayout layout_show;
    private LinearLayout layout_calendar;
    private TextView show_date_tv;

    /**
     * Month key in "yyyyMM" form for the orders being shown; empty until the first month reply, so
     * onResume does nothing before then.
     */
    private String lastMonth;

    /**
     * Month label in "yyyy年MM月" form; changeTime compares against it to tell whether the month
     * really changed.
     */
    private String lastTime;

    /**
     * Launch extra; when it equals "islist", back calls Bakc(), any other value (including null)
     * goes to skipCycleHome().
     */
    private String islist;

    private String applyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_details);
        initView();
        layout_calendar = (LinearLayout) findViewById(R.id.layout_calendar);
        applyId=getIntent().getStringExtra("applyId");
        islist=getIntent().getStringExtra("islist");
        // Only the month info is requested here; the order list waits for its reply because the
        // month key comes from it.
        HttpRequest.sendHkPlusMonth(this,this,applyId);
    }

    /**
     * The reply arrives in callBack's order-list branch, which needs calendarItemView to exist
     * already.
     */
    private void sendMonthList(String monthList){
        HttpRequest.sendHKPlusMonthList(this,this,applyId,monthList);
    }

    /**
     * Stays 0 until closed() passes in the calendar's height, so openCalendar has a target only
     * after one close.
     */
    private int calendarHeight;
    /**
     * Grows the calendar from height 0 to calendarHeight over 500 ms by rewriting its layout
     * height on every frame.
     */
    private void openCalendar(){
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
                // The month bar is hidden as the calendar starts growing, so the two are not shown
                // at once.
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


    private void closeCalendar(){
        // Same frame-by-frame height change as openCalendar, run the other way, from
        // calendarHeight down to 0.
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
                // The bar comes back only after the calendar is fully collapsed, then slides open.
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
     * Animates the bar from 0 to 45 dp converted to pixels; the overshoot interpolator briefly
     * passes that height before settling on it.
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
        String calendarTime= Tools.getDateFormat(time, "yyyy年MM月");
        // Two times in the same month give the same label, so moving within a month sends no
        // request; a time in the next month changes the label, moves the calendar and fetches that
        // month's orders.
        if(!lastTime.equals(calendarTime)) {
            show_date_tv.setText(calendarTime);
            lastTime = calendarTime;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            calendarItemView.changeMonth(calendar);
            lastMonth=Tools.getDate(time, "yyyyMM");
            sendMonthList(lastMonth);
        }
    }

    /**
     * Created in the month-info reply; the order-list reply and changeTime both use it afterwards.
     */
    private FourHourCalendarItemView calendarItemView = null;

    @Override
    protected void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(lastMonth)){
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
        listView=(XListView)(findViewById(R.id.listView));
        listView.setXListViewListener(this);
        // Starts with no data; rows arrive from the order-list reply through addList.
        hkplusCalendarAdpter=new HKPLUSCalendarAdpter(this,null,false);
        listView.setAdapter(hkplusCalendarAdpter);
        layout_show=(LinearLayout)findViewById(R.id.layout_show);
        layout_show.setOnClickListener(this);
        show_date_tv=(TextView)findViewById(R.id.show_date_tv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == layout_show){
            openCalendar();
        }else if (v == relayout_back || v == btn_back) {// 返回
            if ("islist".equals(islist)){
                Bakc();
            }
            else {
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
        if (lasTime>=0){
            tv_time.setText(Tools.showRuleTime(lasTime,System.currentTimeMillis()));
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public Object jsonToBean(String uri, String data) {
        if (uri.equals("http://api.housekeeping.example/lightKeeperPlus/month")) {
            try {
                JSONObject object = new JSONObject(data);
                int code = object.optInt("code");
                if (code == 100) {
                   HKPLUSMonthVo  hkplusMonthVo= JsonParse.getHKPLUSMonthVo(object.optJSONObject("value"));
                   // servertime is read from the top level of the reply, not from "value", and
                   // stored on the parsed month object.
                   hkplusMonthVo.servertime=object.optLong("servertime");
                   return hkplusMonthVo;
                }
            } catch (Exception e) {
            }

        } else if (uri.equals("http://api.housekeeping.example/lightKeeperPlus/monthlyList")) {
            try {
                JSONObject object = new JSONObject(data);
                int code = object.optInt("code");
                if (code == 100) {
                    return JsonParse.getHKPLUSOrderVo(object.optJSONArray("value"));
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
        if (object.url.equals("http://api.housekeeping.example/lightKeeperPlus/month")) {
            if (object.bean != null) {
                HKPLUSMonthVo hkplusMonthVo = (HKPLUSMonthVo) object.bean;
                Calendar calendar = Calendar.getInstance();
                // The calendar opens on the server's current time, unless the service begins
                // later, in which case it opens on begintime; the current-time calendar always
                // uses servertime.
                if(hkplusMonthVo.servertime>=hkplusMonthVo.begintime){
                    calendar.setTimeInMillis(hkplusMonthVo.servertime);
                }else{
                    calendar.setTimeInMillis(hkplusMonthVo.begintime);
                }
                Calendar currentTime=Calendar.getInstance();
                currentTime.setTimeInMillis(hkplusMonthVo.servertime);
                calendarItemView = new FourHourCalendarItemView(this, calendar, this, currentTime , hkplusMonthVo.begintime, hkplusMonthVo.endtime);
                // A new calendar view is added to the container each time a month reply arrives.
                layout_calendar.addView(calendarItemView.getView());
                lastTime = Tools.getDateFormat(hkplusMonthVo.servertime, "yyyy年MM月");
                show_date_tv.setText(lastTime);
                title.setText(hkplusMonthVo.title);
                // Uses the same servertime/begintime choice as above, so the first order request
                // is for the month the calendar opens on.
                if(hkplusMonthVo.servertime>=hkplusMonthVo.begintime){
                    lastMonth=Tools.getDate(hkplusMonthVo.servertime, "yyyyMM");
                }else {
                    lastMonth=Tools.getDate(hkplusMonthVo.begintime, "yyyyMM");
                }
                sendMonthList(lastMonth);
            }
        } else if (object.url.equals("http://api.housekeeping.example/lightKeeperPlus/monthlyList")) {
            if (object.bean != null) {
                List<HKPLUSOrderVo> lists = (List<HKPLUSOrderVo>)object.bean;
                // The calendar is refreshed before it gets the new orders; the same list is then
                // handed to the adapter.
                calendarItemView.refreshView();
                calendarItemView.setTime(lists);
                hkplusCalendarAdpter.addList(lists);
            }
        }
    }

    @Override
    public void callBackError(MessageData obData) {
        listView.stopRefresh();
        listView.setRefreshTime(System.currentTimeMillis());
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








}
